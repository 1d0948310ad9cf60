/*
 * Shows installed apps in a grid with a search filter, and a tap launches the app. In favorites
 * mode, a tap instead toggles a star: Save commits the changes, while Cancel or Back revoke them.
 * After Save, Cancel or Back, the app list is reloaded and the normal grid returns. Each mode
 * change or search goes through createOrUpdateAppList, which builds a new adapter and a click
 * listener bound to the given list. On resume, the static flags appRemoved and changeAppColumn
 * cause a reload or a column refresh.
 */
package com.synerix.grandphone.applist;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.home.InfoObject;
import com.synerix.grandphone.home.PackageInformation;

import java.util.ArrayList;

public class AppListActivity extends BaseActivity implements View.OnClickListener{

    private static final String ACTIVITY_ID = "appListActivity";
    private GridView gridVAppList;
    private EditText editTAppSearch;
    private ImageView imageVAppListClose;
    private View imageVAppListFavorites;
    private boolean favSettings = false;
    private boolean starredScreenOn = false;
    /**
     * Set by UninstallReceiver. onResume clears it and reloads the installed apps.
     */
    public static boolean appRemoved;
    /**
     * Checked and cleared in onResume to re-read the column count. It is only checked when
     * appRemoved is false, because the appRemoved branch re-reads the columns through
     * generateView.
     */
    public static boolean changeAppColumn;
    private int prefAppColumn;
    private View layoutAppListFavApprove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        context = this;
        setAnaliticsScreen("AppListActivity");
        addMob();
        // initView must run before generateView, because generateView uses the grid and the search
        // field that initView looks up.
        initView();
        generateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fontControl(ACTIVITY_ID);
        if (appRemoved) {
            appRemoved = false;
            PackageInformation androidPackagesInfo = new PackageInformation(this.context);
            PackageInformation.appListFull = androidPackagesInfo.getInstalledApps(this.context);
            generateView();
        } else if (changeAppColumn) {
            changeAppColumn = false;
            // The column count is stored as a string with default "2". A non-numeric value makes
            // parseInt throw.
            prefAppColumn = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_app_column", "2"));
            gridVAppList.setNumColumns(prefAppColumn);
            createOrUpdateAppList(PackageInformation.appListFull);
        }
    }

    private void initView() {
        gridVAppList = (GridView) findViewById(R.id.gridVAppList);
        editTAppSearch = (EditText) findViewById(R.id.editTAppSearch);
        layoutAppListFavApprove = findViewById(R.id.layoutAppListFavApprove);
        imageVAppListFavorites = findViewById(R.id.imageVAppListFavorites);
        imageVAppListFavorites.setOnClickListener(this);
        View layoutAppListSearchContainer = findViewById(R.id.layoutAppListSearchContainer);
        layoutAppListSearchContainer.setOnClickListener(this);
        Button buttonAppListCancel = (Button) findViewById(R.id.buttonAppListCancel);
        buttonAppListCancel.setOnClickListener(this);
        Button buttonAppListSave = (Button) findViewById(R.id.buttonAppListSave);
        buttonAppListSave.setOnClickListener(this);
        imageVAppListClose = (ImageView) findViewById(R.id.imageVAppListClose);
        imageVAppListClose.setOnClickListener(this);
    }

    private void generateView() {
        prefAppColumn = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_app_column", "2"));
        gridVAppList.setNumColumns(prefAppColumn);
        createOrUpdateAppList(PackageInformation.appListFull);
        // Filters the static installed list by case-insensitive substring on appname. An empty
        // text shows every app.
        editTAppSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchedText = editTAppSearch.getText().toString();
                if (searchedText.equalsIgnoreCase("")) {
                    imageVAppListClose.setVisibility(View.GONE);
                } else {
                    imageVAppListClose.setVisibility(View.VISIBLE);
                }
                ArrayList<InfoObject> appList = new ArrayList<>();
                for (int i=0; i<PackageInformation.appListFull.size(); i++) {
                    String appname = PackageInformation.appListFull.get(i).appname;
                    if (appname.toLowerCase().contains(searchedText.toLowerCase())) {
                        appList.add(PackageInformation.appListFull.get(i));
                    }
                }
                // The filtered list becomes the one both the adapter and the click listener use,
                // so star toggles apply to these shared entries.
                createOrUpdateAppList(appList);
            }
        });
    }

    // Appların oluşturulması veya güncellenmesi
    public void createOrUpdateAppList(final ArrayList<InfoObject> appList) {
        // The Save/Cancel bar is visible only in favorites mode.
        if (starredScreenOn) {
            layoutAppListFavApprove.setVisibility(View.VISIBLE);
        } else {
            layoutAppListFavApprove.setVisibility(View.GONE);
        }
        // The adapter gets the mode and column count, which pick the cell layout and how stars are
        // drawn.
        gridVAppList.setAdapter(new AppListAdapter(this.context, appList, starredScreenOn, prefAppColumn));
        gridVAppList.invalidate();
        // The listener captures appList, so position indexes the same list the adapter shows.
        gridVAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (starredScreenOn) {
                    // The star image on the tapped cell is changed directly, without rebinding.
                    // The entry's fav flag is flipped and the change is passed to
                    // PackageInformation by package name; Save commits it and Cancel revokes it.
                    ImageView imageVAppListStar = (ImageView) view.findViewById(R.id.imageVAppListStar);
                    if (appList.get(position).fav) {
                        imageVAppListStar.setImageResource(R.drawable.contact_detail_star_empty);
                        PackageInformation.removeItemFavList(context, appList.get(position).name);
                        appList.get(position).fav = false;
                    } else {
                        imageVAppListStar.setImageResource(R.drawable.contact_detail_star_red);
                        PackageInformation.addItemFavList(context, appList.get(position).name);
                        appList.get(position).fav = true;
                    }
                } else {
                    PackageInformation.launchApplication(context, appList.get(position));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here. The favorites item switches mode and then still
        // passes to super.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.fav_settings) {
            starredScreenOn = true;
            createOrUpdateAppList(PackageInformation.appListFull);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonAppListCancel) {
                // Cancel revokes pending favorite changes, reloads the apps, leaves favorites
                // mode, clears the search and closes the keyboard. Clearing the text fires the
                // watcher, which rebuilds the grid from the full list again.
                PackageInformation.revokeFavList(this.context);
                PackageInformation androidPackagesInfo = new PackageInformation(this.context);
                PackageInformation.appListFull = androidPackagesInfo.getInstalledApps(this.context);
                starredScreenOn = false;
                createOrUpdateAppList(PackageInformation.appListFull);
                editTAppSearch.setText("");
                CommonFunctions.closeKeyboard(this.context, editTAppSearch);
        } else if (v.getId() == R.id.buttonAppListSave) {
            // Save commits favorite changes and reloads. The search text is left as it is, but the
            // grid shows the full list.
            PackageInformation.commitFavList(this.context);
            PackageInformation androidPackagesInfo = new PackageInformation(this.context);
            PackageInformation.appListFull = androidPackagesInfo.getInstalledApps(this.context);
            starredScreenOn = false;
            createOrUpdateAppList(PackageInformation.appListFull);
        } else if (v.getId() == R.id.imageVAppListClose) {
            // Setting empty text fires afterTextChanged, which hides this icon and shows every
            // app.
            editTAppSearch.setText("");
            CommonFunctions.closeKeyboard(this.context, editTAppSearch);
        } else if (v.getId() == R.id.imageVAppListFavorites) {
            // Favorites mode always starts on the full list, whatever search text is present.
            starredScreenOn = true;
            createOrUpdateAppList(PackageInformation.appListFull);
        } else if (v.getId() == R.id.layoutAppListSearchContainer) {
            editTAppSearch.requestFocus();
            CommonFunctions.openKeyboard(this.context, editTAppSearch);
        }
    }

    @Override
    public void onBackPressed() {
        // In favorites mode, Back acts like Cancel but keeps the search text. Otherwise the
        // default back handling runs.
        if (starredScreenOn) {
            PackageInformation.revokeFavList(this.context);
            PackageInformation androidPackagesInfo = new PackageInformation(this.context);
            PackageInformation.appListFull = androidPackagesInfo.getInstalledApps(this.context);
            starredScreenOn = false;
            createOrUpdateAppList(PackageInformation.appListFull);
        } else {
            super.onBackPressed();
        }
    }

    private void addMob() {
        AdView adView = (AdView) findViewById(R.id.adView);
        // Pro users get the ad view hidden, and all others get an ad request.
        if (StaticVariables.isPro) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
