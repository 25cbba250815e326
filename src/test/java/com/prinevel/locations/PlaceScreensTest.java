/*
 * Robolectric tests for the place screens. One is the detail screen, built from a place passed as
 * JSON under the "place" extra; the other is the places screen, which lists and maps nearby places
 * loaded from the stub server. RecordingMap builds a GoogleMap over dynamic proxies of the map's
 * delegate interfaces, recording markers, camera moves and map settings. Each test hands that map
 * to the screen's onMapReady and checks what the screen asked of it. Location comes from fixes
 * simulated through the LocationManager shadow.
 */
package com.prinevel.locations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzab;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.prinevel.locations.core.StellarPlaces;
import com.prinevel.locations.ui.places.BasePlacesActivity;
import com.prinevel.locations.ui.places.PlacesMapFragment;
import com.prinevel.locations.ui.places.StellarPlaceDetailActivity;
import com.talrotia.PlayOnKS.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.server.PlacesEndpoints;
import testsupport.Answers;
import testsupport.ServerRule;
import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlaceScreensTest {

    /**
     * A place as the detail screen receives it. Distance 1.2345 with unit mi is expected on screen
     * as "1.23 mi", and this exact string is what saving writes to preferences.
     */
    private static final String PLACE = "{\"id\":3,\"name\":\"corner_store\",\"label\":\"Corner Store\","
            + "\"address\":\"1 Main St, Topeka\",\"operating_hours\":\"Mon-Sat 8am-9pm\",\"latitude\":39.05,"
            + "\"longitude\":-95.68,\"radius\":100,\"distance\":1.2345,\"distance_unit\":\"mi\"}";

    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A GoogleMap whose renderer (Play services' own, absent here) is a delegate that records what the
     * code asks of the map.
     */
    static final class RecordingMap {
        /**
         * Each added marker's options and the proxy returned for it share an index, so
         * clickInfoWindow(i) refers to markers.get(i).
         */
        final List<MarkerOptions> markers = new ArrayList<>();
        final List<zzt> markerDelegates = new ArrayList<>();
        /**
         * Holds the argument array of the camera factory call that was last passed to moveCamera.
         */
        Object[] camera;
        /**
         * These stay null until the screen calls the matching setter, so an assertion on a setting
         * that was never called fails while unboxing.
         */
        Boolean myLocation;
        Boolean toolbar;
        zzab infoWindowListener;
        final GoogleMap map;

        RecordingMap() {
            // Every CameraUpdateFactory method answers with its own arguments wrapped, which lets
            // moveCamera unwrap them and record exactly what the screen passed.
            CameraUpdateFactory.zza(delegate(ICameraUpdateFactoryDelegate.class, (name, args) -> ObjectWrapper.wrap(args)));
            // getUiSettings returns this proxy; only setMapToolbarEnabled is recorded.
            IUiSettingsDelegate ui = delegate(IUiSettingsDelegate.class, (name, args) -> {
                if (name.equals("setMapToolbarEnabled")) {
                    toolbar = (Boolean) args[0];
                }
                return null;
            });
            map = new GoogleMap(delegate(IGoogleMapDelegate.class, (name, args) -> {
                switch (name) {
                    case "addMarker":
                        markers.add((MarkerOptions) args[0]);
                        markerDelegates.add(marker((MarkerOptions) args[0]));
                        // Returns the new marker's proxy so the GoogleMap has a delegate behind
                        // the Marker it hands back.
                        return markerDelegates.get(markerDelegates.size() - 1);
                    case "moveCamera":
                        camera = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                        return null;
                    case "setMyLocationEnabled":
                        myLocation = (Boolean) args[0];
                        return null;
                    case "getUiSettings":
                        return ui;
                    case "setOnInfoWindowClickListener":
                        infoWindowListener = (zzab) args[0];
                        return null;
                    // Other map calls answer null, which delegate turns into false or zero for
                    // primitive return types.
                    default:
                        return null;
                }
            }));
        }

        void clickInfoWindow(int marker) throws Exception {
            // Passes the proxy of the marker at that index to the recorded listener's zze. This
            // fails with NullPointerException if no listener was set.
            infoWindowListener.zze(markerDelegates.get(marker));
        }

        private static zzt marker(MarkerOptions options) {
            // A one-slot array keeps the wrapped object the code passes to zze, and zzk returns
            // that same object. getPosition answers from the options the marker was added with.
            Object[] tag = new Object[1];
            return delegate(zzt.class, (name, args) -> {
                if (name.equals("zze") && args[0] instanceof IObjectWrapper) {
                    tag[0] = args[0];
                } else if (name.equals("zzk")) {
                    return tag[0];
                } else if (name.equals("getPosition")) {
                    return options.getPosition();
                }
                return null;
            });
        }

        interface Calls {
            Object answer(String name, Object[] args);
        }

        @SuppressWarnings("unchecked")
        private static <T> T delegate(Class<T> type, Calls calls) {
            // A null args array, from a method with no arguments, becomes empty so the Calls
            // lambdas always get an array.
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                Object answer = calls.answer(method.getName(), args == null ? new Object[0] : args);
                Class<?> returns = method.getReturnType();
                // A proxy that returns null where a primitive is declared throws
                // NullPointerException. So boolean gets false, float gets 0f, and the rest get int
                // 0.
                if (answer == null && returns.isPrimitive() && returns != void.class) {
                    return returns == boolean.class ? false : returns == float.class ? 0f : 0;
                }
                return answer;
            });
        }
    }

    /**
     * Simulates a GPS fix without waiting; callers poll for its effect themselves.
     */
    private static void at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlaceDetailShowsThePlaceItsMarkerAndSavesItAsTheDefaultStore() {
        // Location permission is granted here, and the map's my-location layer is expected to be
        // on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StellarPlaceDetailActivity detail = Robolectric.buildActivity(StellarPlaceDetailActivity.class,
                new Intent().putExtra("place", PLACE)).setup().get();

        assertEquals("Corner Store", text(detail, R.id.label_text_view));
        assertEquals("1 Main St, Topeka", text(detail, R.id.address_text_view));
        assertEquals("Mon-Sat 8am-9pm", text(detail, R.id.operating_hours_text_view));
        assertEquals("1.23 mi", text(detail, R.id.distance_text_view));

        RecordingMap map = new RecordingMap();
        detail.onMapReady(map.map);
        assertEquals(new LatLng(39.05, -95.68), map.markers.get(0).getPosition());
        // camera holds the factory arguments: the place's LatLng at index 0 and zoom 15 at index
        // 1.
        assertEquals(new LatLng(39.05, -95.68), map.camera[0]);
        assertEquals(15f, map.camera[1]);
        assertTrue(map.myLocation);
        assertFalse(map.toolbar);

        assertEquals(detail.getString(R.string.save_store_as_default), text(detail, R.id.save_button));
        // Saving stores the place JSON exactly as received under SAVE_DEFAULT_STORE, and the
        // button switches to the saved label.
        detail.findViewById(R.id.save_button).performClick();
        assertEquals(detail.getString(R.string.currently_saved_as_default), text(detail, R.id.save_button));
        assertEquals(PLACE, detail.getSharedPreferences("SAVE_MAP_AS_DEFAULT", Context.MODE_PRIVATE)
                .getString("SAVE_DEFAULT_STORE", null));
        // A fresh screen for the same place reads that preference and starts in the saved state.
        StellarPlaceDetailActivity again = Robolectric.buildActivity(StellarPlaceDetailActivity.class,
                new Intent().putExtra("place", PLACE)).setup().get();
        assertEquals(detail.getString(R.string.currently_saved_as_default), text(again, R.id.save_button));
    }

    @Test
    public void navigateOpensTheNavigationAppOrSaysThereIsNone() {
        StellarPlaceDetailActivity detail = Robolectric.buildActivity(StellarPlaceDetailActivity.class,
                new Intent().putExtra("place", PLACE)).setup().get();
        // No activity can handle the navigation intent yet, so the tap shows a dialog with the
        // no_navigation message.
        detail.findViewById(R.id.navigate_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(detail.getString(R.string.no_navigation), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());

        // The intent is built from PLACE's coordinates, 39.05 and -95.68. Registering a resolver
        // for it lets the second tap start it.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=39.05,-95.68"));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Navigation";
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(navigation, maps);
        detail.findViewById(R.id.navigate_button).performClick();
        assertEquals(navigation.getData(), shadowOf(detail).getNextStartedActivity().getData());
    }

    @Test
    public void thePlacesScreenListsAndMapsTheNearbyPlacesNearestFirstAndOpensOne() throws Exception {
        server.logIn();
        PlacesEndpoints.Catalogue catalogue = server.store().places;
        catalogue.addPlace("Mall Store", "5 Oak St, Topeka", 39.08, -95.67);
        catalogue.addPlace("Corner Store", "1 Main St, Topeka", 39.05, -95.68);
        catalogue.addPlace("Far Store", "9 Elm St, Wichita", 37.69, -97.34);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BasePlacesActivity places = Robolectric.buildActivity(BasePlacesActivity.class).setup().get();
        // The fix arrives after the screen is set up, and the list is then polled until it fills.
        at(39.04, -95.67);

        RecyclerView list = places.findViewById(R.id.places_recycler_view);
        Answers.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Far Store at 37.69 is about 1.35 degrees, roughly 150 km, south of the fix and is
        // expected to be left out, leaving two places.
        assertEquals(2, list.getAdapter().getItemCount());
        // Corner Store is about 1.4 km from the fix and Mall Store about 4.4 km, so Corner Store
        // comes first.
        assertEquals("Corner Store", ((TextView) list.getChildAt(0).findViewById(R.id.place_label)).getText());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(places).getNextStartedActivity();
        assertEquals(StellarPlaceDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped row passes its place as JSON under "place", which Gson reads back into
        // StellarPlaces.Model.Place.
        assertEquals("Corner Store", new Gson().fromJson(opened.getStringExtra("place"),
                StellarPlaces.Model.Place.class).getLabel());

        PlacesMapFragment mapPage = null;
        // Searches the child fragments of places_fragment for the map page; if there are several,
        // the last PlacesMapFragment found is kept.
        for (androidx.fragment.app.Fragment page : places.getSupportFragmentManager()
                .findFragmentById(R.id.places_fragment).getChildFragmentManager().getFragments()) {
            mapPage = page instanceof PlacesMapFragment ? (PlacesMapFragment) page : mapPage;
        }
        assertNotNull(mapPage);
        RecordingMap map = new RecordingMap();
        mapPage.onMapReady(map.map);
        // Markers follow the list order, so the first is Corner Store and the camera moves to it.
        assertEquals("Corner Store", map.markers.get(0).getTitle());
        assertEquals(new LatLng(39.05, -95.68), map.camera[0]);
        // Tapping the first marker's info window is expected to open the detail screen as well.
        map.clickInfoWindow(0);
        assertEquals(StellarPlaceDetailActivity.class.getName(),
                shadowOf(places).getNextStartedActivity().getComponent().getClassName());
    }
}
