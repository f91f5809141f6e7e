/*
 * Builds a list of sibling apps from three parallel resource arrays of names, package names and
 * logos, marks each by whether it has a launchable activity, and shows them in a ListView through
 * AppSuggestAdapter. A tap rechecks installation at that moment. A missing app opens its store
 * page through Utilities when a connection exists, or shows an error dialog otherwise. An
 * installed app is started in a new task. The list is built once in onCreate, so the installed
 * flags may go stale, but the click handler does not depend on them.
 */
package church.project.dailybible.app.language;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import church.project.dailybible.R;
import church.project.dailybible.adapter.AppSuggestAdapter;
import church.project.dailybible.utils.AppSuggest;
import church.project.dailybible.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the app in other languages and opens or installs the selected one.
 * Use the {@link LanguageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LanguageFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * One entry per package-name item, in resource order; list positions map directly onto these
     * indexes, which onItemClick relies on.
     */
    private ArrayList<AppSuggest> appSuggestArrayList;

    public LanguageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LanguageFragment.
     */
    public static LanguageFragment newInstance() {
        LanguageFragment fragment = new LanguageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set name and logo
        String[] appLanguageNameList = this.getActivity().getResources().getStringArray(R.array.app_language_name_array);
        String[] appLanguagePackageNameList = this.getActivity().getResources().getStringArray(R.array.app_language_package_array);
        TypedArray logos = this.getActivity().getResources().obtainTypedArray(R.array.app_language_logo_array);

        this.appSuggestArrayList = new ArrayList<>();
        // Bounded by the package array, so the name array needs at least as many items or its
        // lookup throws ArrayIndexOutOfBoundsException.
        for(int i=0; i < appLanguagePackageNameList.length; i++){
            AppSuggest appSuggest = new AppSuggest();
            appSuggest.setName(appLanguageNameList[i]);
            appSuggest.setAppPackageName(appLanguagePackageNameList[i]);
            appSuggest.setIcon(logos.getDrawable(i));
            if(checkAppInstalled(this.getActivity(), appLanguagePackageNameList[i])){
                appSuggest.setInstalled(true);
            }else{
                appSuggest.setInstalled(false);
            }

            appSuggestArrayList.add(appSuggest);
        }
        // The TypedArray must be recycled once read; the drawables already taken from it are still
        // held by the entries.
        logos.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_language, container, false);
        ListView lvAppSuggest = (ListView) view.findViewById(R.id.lvLanguageList);
        //set adapter
        AppSuggestAdapter adapter = new AppSuggestAdapter(this.getActivity(), R.layout.list_item_app_suggest, this.appSuggestArrayList);
        lvAppSuggest.setAdapter(adapter);
        lvAppSuggest.setOnItemClickListener(this);
        return view;
    }

    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // The position indexes this list directly, which works because the adapter was built on
        // the same list.
        AppSuggest appSuggest = this.appSuggestArrayList.get(position);
        String appPackageName = appSuggest.getAppPackageName();
        //check app is not installed
        if(!checkAppInstalled(this.getActivity(), appPackageName)){
            if(Utilities.hasConnection(this.getActivity())) {
                //open playStore
                Utilities.openAppRating(this.getActivity(), appSuggest.getAppPackageName());
            }else{
                Utilities.showErrorInternetConnectionDialog(this.getActivity(), "Vui lòng kết nốt internet để tải ứng dụng");
            }
        }else{
            //already install app
            Intent launchAppIntent = this.getActivity().getPackageManager().getLaunchIntentForPackage(appPackageName);
            // Null when the package has no launcher activity, in which case the tap does nothing.
            if (launchAppIntent != null) {
                try {
                    Log.d("LOG_APP", "START :" + appPackageName);
                    // FLAG_ACTIVITY_NEW_TASK opens the other app in its own task rather than on
                    // top of this app's task.
                    launchAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchAppIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this.getActivity(), "App is not found", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Counts as installed only when the package manager gives a launch intent and that intent
     * resolves to at least one activity under MATCH_DEFAULT_ONLY; a package with no launcher
     * activity reports false.
     */
    private boolean checkAppInstalled(Context context, String appPackageName) {
        Log.d("LOG_APP", "CHECKING APP:" + appPackageName);
        //check app installed
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (launchIntent == null) {
            return false;
        }

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(launchIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }
}
