/*
 * Shows a searchable list of six built-in entries followed by the installed apps, and hands the
 * tapped entry to the host activity. onCreate stores the activity, and onCreateView then builds
 * the combined list and keeps a copy of it as the unfiltered source. Each search edit rebuilds the
 * shown list from that copy and binds a new adapter. A tap sends the entry at that position of the
 * shown list to the listener, then goes back and closes the keyboard. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.synerix.grandphone;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.synerix.grandphone.home.HomeEditAppListAdapter;
import com.synerix.grandphone.home.InfoObject;
import com.synerix.grandphone.home.PackageInformation;

import java.util.ArrayList;

/**
 * Activities that contain this fragment must implement the
 * {@link com.synerix.grandphone.HomeEditAppListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link com.synerix.grandphone.HomeEditAppListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class HomeEditAppListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach and cleared in onDetach. onItemClick does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;
    private ListView listVHomeEditAppList;
    private HomeEditAppListAdapter homeEditAppListAdapter;
    /**
     * The list currently shown. Each search replaces it, and onItemClick positions index into it.
     */
    private ArrayList<InfoObject> appListFullWithDefaultApps;
    /**
     * An unfiltered copy taken once in onCreateView. Filtering always starts from it, so deleting
     * search characters brings entries back.
     */
    private ArrayList<InfoObject> appListFullWithDefaultAppsOrj;
    private FragmentActivity context;

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not used.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeEditAppListFragment.
     */
    public static HomeEditAppListFragment newInstance(String param1, String param2) {
        HomeEditAppListFragment fragment = new HomeEditAppListFragment();
        return fragment;
    }
    public HomeEditAppListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so the built-in lookups and the adapter below get a
        // non-null activity.
        context = getActivity();
    }

    /**
     * Returns exactly six entries in a fixed order: phone, favorites, camera, message, contact,
     * gallery. Each is added as getGrandPhoneApp returns it, with no null check.
     */
    private ArrayList<InfoObject> getGrandPhoneAppList() {
        ArrayList<InfoObject> arrayInfoObject = new ArrayList<>();
        InfoObject grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.phoneAppCode);
        arrayInfoObject.add(grandPhoneApps);
        grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.favAppCode);
        arrayInfoObject.add(grandPhoneApps);
        grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.cameraAppCode);
        arrayInfoObject.add(grandPhoneApps);
        grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.messageAppCode);
        arrayInfoObject.add(grandPhoneApps);
        grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.contactAppCode);
        arrayInfoObject.add(grandPhoneApps);
        grandPhoneApps = PackageInformation.getGrandPhoneApp(context, PackageInformation.galleryAppCode);
        arrayInfoObject.add(grandPhoneApps);
        return arrayInfoObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_edit_applist, container, false);
        setAnaliticsScreen("HomeEditAppListFragment");
        initView(view);
        // Must be assigned before createOrUpdateAppList runs at the end of this method, because
        // that method sets the adapter on it.
        listVHomeEditAppList = (ListView) view.findViewById(R.id.listVHomeEditAppList);
        listVHomeEditAppList.setOnItemClickListener(this);
        appListFullWithDefaultApps = getGrandPhoneAppList();
        // Reads the static installed-app list as it is at this moment. Later reassignments of
        // PackageInformation.appListFull are not seen here.
        appListFullWithDefaultApps.addAll(PackageInformation.appListFull);
        // ArrayList.clone is shallow: the list is separate, but the InfoObject entries are shared
        // with the shown list.
        appListFullWithDefaultAppsOrj = (ArrayList<InfoObject>)appListFullWithDefaultApps.clone();
        createOrUpdateAppList();
        return view;
    }

    private void initView(View view) {
        final EditText editTAppSearch = (EditText) view.findViewById(R.id.editTAppSearch);
        final View imageVAppListClose = view.findViewById(R.id.imageVAppListClose);
        editTAppSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty text hides the close icon, and any other text shows it.
                String searchedText = editTAppSearch.getText().toString();
                if (searchedText.equalsIgnoreCase("")) {
                    imageVAppListClose.setVisibility(View.GONE);
                } else {
                    imageVAppListClose.setVisibility(View.VISIBLE);
                }
                appListFullWithDefaultApps = new ArrayList<>();
                // Case-insensitive substring match on appname. For example, "cam" keeps "Camera"
                // and drops "Phone". Empty text matches every entry and restores the full list.
                for (int i=0; i< appListFullWithDefaultAppsOrj.size(); i++) {
                    String appname = appListFullWithDefaultAppsOrj.get(i).appname;
                    if (appname.toLowerCase().contains(searchedText.toLowerCase())) {
                        appListFullWithDefaultApps.add(appListFullWithDefaultAppsOrj.get(i));
                    }
                }
                createOrUpdateAppList();
            }
        });

    }

    // Appların oluşturulması veya güncellenmesi
    private void createOrUpdateAppList() {
        // A new adapter is built over the current list on each call, instead of updating the old
        // one.
        homeEditAppListAdapter = new HomeEditAppListAdapter(this.context, appListFullWithDefaultApps);
        listVHomeEditAppList.setAdapter(homeEditAppListAdapter);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface gets a ClassCastException whose message
            // names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The item is sent first, then the fragment is popped with back, then the keyboard is
            // closed using the tapped row view.
            mListener.onFragmentInteraction(appListFullWithDefaultApps.get(position));
            getActivity().onBackPressed();
            CommonFunctions.closeKeyboard(context, view);
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the chosen entry: one of the six built-ins or an installed app.
         */
        void onFragmentInteraction(InfoObject infoObject);
    }

}
