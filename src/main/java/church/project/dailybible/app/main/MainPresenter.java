/*
 * Connects the main view and model. Once a model is set, it immediately fetches the drawer items,
 * hands them to the view and loads the default fragment; after that, it maps drawer taps to
 * actions and titles. Context requests from the model are forwarded to the view.
 */
package church.project.dailybible.app.main;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import church.project.dailybible.app.Introduce.IntroduceFragment;
import church.project.dailybible.app.language.LanguageFragment;
import church.project.dailybible.model.NavigateItem;
import church.project.dailybible.utils.Utilities;

import java.util.ArrayList;

public class MainPresenter implements MVP_Main.ProvidedPresenterOps, MVP_Main.RequiredPresenterOps {

    private MVP_Main.RequiredViewOps mView;
    private MVP_Main.ProvidedModelOps mModel;
    private ArrayList<NavigateItem> mNavigateArray;

    /**
     * Constructor for the class
     * @param view
     */
    public MainPresenter(MVP_Main.RequiredViewOps view){
        this.mView = view;
    }

    /**
     * Loading starts as soon as the model is set, so the view must already be able to build its
     * drawer when this is called.
     */
    public void setModel(MVP_Main.ProvidedModelOps model) {
        this.mModel = model;
        loadData();
    }

    /**
     * - Load dữ liệu Navigate lên View.
     * - Load Fragment lên View
     */
    private void loadData() {
        // Kept so onDrawerListItemSelected can look up the title for a tapped position.
        mNavigateArray = mModel.getDataForNavigateList();
        mView.createDrawerLayout(mNavigateArray);
        mView.loadDefaultFragment();
    }

    @Override
    public Context getAppContext() {
        return mView.getAppContext();
    }

    @Override
    public Context getActivityContext() {
        return mView.getActivityContext();
    }

    @Override
    public void onDrawerListItemSelected(int itemPosition) {
        Fragment fragment = new Fragment();
        // Positions follow the order of the drawer title array. 0 reloads the lecture fragment, 1
        // only shows a toast, and 2 opens an email whose subject includes the device maker and
        // model. 3 shares the app only when online, and 4 and 5 replace the content with the
        // language or introduction fragment.
        switch (itemPosition) {
            case 0:
                mView.loadDefaultFragment();
                break;
            case 1:
                Toast.makeText(getActivityContext(), "Tính năng đang phát triển.", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                String subjectEmail = "Học Biết Chúa Mỗi Ngày - Android: Góp ý và báo lỗi";
                String emailString = "From " + Build.MANUFACTURER + " " + android.os.Build.MODEL;
                subjectEmail += " - " + emailString;
                Utilities.sendEmail(getActivityContext(), "contact@mail.example", subjectEmail);
                break;
            case 3:
                if (Utilities.hasConnection(getActivityContext())) {
                    Utilities.shareMyApp(getActivityContext());
                }
                else {
                    Toast.makeText(getActivityContext(), "Vui lòng kết nối Internet để sử dụng tính năng này.", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                fragment = LanguageFragment.newInstance();
                Utilities.replaceFragment(fragment, getActivityContext());
                break;
            case 5:
                fragment = IntroduceFragment.newInstance();
                Utilities.replaceFragment(fragment, getActivityContext());
                break;

        }

        // This runs for every position, including those that only show a toast, so itemPosition
        // must be a valid index into mNavigateArray.
        mView.setCurrentNavigateTitle(mNavigateArray.get(itemPosition).getName());
    }
}
