package lib.core.activity.list;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.prinevel.corekit.models.StellarModel;
import com.prinevel.corekit.models.StellarModule;
import com.talrotia.PlayOnKS.R;

import java.util.Date;
import java.util.List;

import lib.core.platform.util.DateFormatter;
import lib.kit.core.util.TokenStore;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * What the member's activity list shows: the member's activity (points earned and spent, and
 * why), page by page from the platform, and how each item reads. Apps give their own.
 */
public class ActivityListModel {

    public static final String ENDPOINT = "api/activities";

    public static class Item {
        @Expose
        private int id;
        @Expose
        private String description;
        @Expose
        private int points;
        @Expose
        @SerializedName("redemption_id")
        private Integer redemptionId;
        @Expose
        @SerializedName("created_at")
        private Date createdAt;

        public String getDescription() {
            return description;
        }

        public int getPoints() {
            return points;
        }

        /** The redemption the item is about; null or 0 (a missing number reads as 0) when none. */
        public Integer getRedemptionId() {
            return redemptionId;
        }

        public Date getCreatedAt() {
            return createdAt;
        }
    }

    public static class Page {
        @Expose
        private List<Item> activities;
        @Expose
        @SerializedName("next_page")
        private int nextPage;

        public List<Item> getActivities() {
            return activities;
        }

        /** The next page's number; 0 when this page is the last. */
        public int getNextPage() {
            return nextPage;
        }
    }

    public abstract static class PageListener extends StellarModule.ListenerModel<StellarModel<Page>, Page> {
    }

    public void loadPage(int page, PageListener listener) {
        Controller controller = new Controller();
        controller.removeResponsesFromCache(ENDPOINT);
        controller.mInterface.getActivities(TokenStore.getAccessToken(), page).enqueue(listener);
    }

    /** The item's second line: its date and the points it gave or took. */
    public String describe(Context context, Item item) {
        return context.getString(R.string.activity_line, DateFormatter.format(context, item.getCreatedAt()),
                (item.getPoints() > 0 ? "+" : "") + item.getPoints());
    }

    public static class Controller extends StellarModule.Controller {
        private final ActivitiesInterface mInterface = mRestAdapter.create(ActivitiesInterface.class);
    }

    private interface ActivitiesInterface {
        @GET(ENDPOINT)
        Call<StellarModel<Page>> getActivities(@Query("access_token") String accessToken, @Query("page") int page);
    }
}
