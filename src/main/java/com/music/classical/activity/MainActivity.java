/*
 * Wires up the home screen: the toolbar and drawer toggle, a pager whose tab count and titles come
 * from the home_tabs string array, the search view, and a navigation menu that starts the other
 * screens. Where one screen serves several modes, the menu picks the mode with an openType extra.
 * Back closes the open search first, then the drawer, and only then leaves the screen.
 */
package com.music.classical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.music.classical.adapter.HomePagerAdapter;
import com.music.classical.base.BaseActivity;
import com.music.classical.helper.rx.RxSearch;
import com.music.classical.white.noise.R;

/**
 * Home screen: the four tabs of HomePagerAdapter, the search and the drawer that opens the other
 * screens. Views are bound by MainActivity_ViewBinding.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These are package-private and not assigned here, so they must be bound by the time
     * super.onCreate returns, because onCreate uses them right after it.
     */
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    DrawerLayout drawer;
    NavigationView navigationView;
    private MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(toolbar);
        // The toggle puts the drawer icon on the toolbar and opens or closes the drawer; app_name
        // serves as both the open and the close description, and syncState matches the icon to the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        String[] tabs = getResources().getStringArray(R.array.home_tabs);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), tabs.length, tabs));
        // With four tabs the limit is 4, more than the three other pages, so every page's fragment
        // stays alive while switching tabs.
        viewPager.setOffscreenPageLimit(tabs.length);
        tabLayout.setupWithViewPager(viewPager);

        // Looked up here rather than bound with the fields above.
        searchView = findViewById(R.id.search_view);
        RxSearch.fromSearchView(this, searchView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Here the search opens the MaterialSearchView instead of the menu's own SearchView.
        menu.findItem(R.id.action_search).setActionView(null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            searchView.openSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_featured) {
            // PlaylistActivity opens for both featured and user playlists; the openType value
            // tells it which one.
            startActivity(new Intent(this, PlaylistActivity.class).putExtra("openType", "playlist-featured"));
        } else if (id == R.id.nav_favorite) {
            startActivity(new Intent(this, TracksActivity.class).putExtra("openType", "favorite"));
        } else if (id == R.id.nav_my_playlist) {
            startActivity(new Intent(this, PlaylistActivity.class).putExtra("openType", "my-playlist"));
        } else if (id == R.id.nav_downloaded) {
            startActivity(new Intent(this, DownloadedActivity.class));
        } else if (id == R.id.nav_setting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        // Reached for every item, including ids with no branch, so the drawer closes after any
        // selection; returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The order matters because one Back press closes only the topmost layer: with both search
        // and drawer open, the first press closes the search and the second closes the drawer.
        if (searchView.isOpen()) {
            searchView.closeSearch();
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void createAdapter() {
    }

    @Override
    public void createPresenter() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public int initLayout() {
        return R.layout.activity_main;
    }

    @Override
    public String initTag() {
        return "MainActivity";
    }

    @Override
    public void getExtraData() {
    }
}
