/*
 * Holds the four interfaces that tie the main screen together: the activity implements the view
 * side, the presenter implements both presenter sides, and the model supplies drawer items to the
 * presenter.
 */
package church.project.dailybible.app.main;

import android.content.Context;

import church.project.dailybible.model.NavigateItem;

import java.util.ArrayList;

public class MVP_Main {
    public interface RequiredViewOps {
        Context getAppContext();
        Context getActivityContext();
        void setCurrentNavigateTitle(String title);
        void createDrawerLayout(ArrayList<NavigateItem> array);
        void loadDefaultFragment();
        void onSelectDrawerItem(int pos);
    }

    interface ProvidedPresenterOps {
        void onDrawerListItemSelected(int itemPosition);
    }

    interface ProvidedModelOps {
        ArrayList<NavigateItem> getDataForNavigateList();
    }

    interface RequiredPresenterOps {
        Context getActivityContext();
        Context getAppContext();
    }
}
