/*
 * Stand-in for an ad network's SDK and its adapter (a NetworkWrapper subclass), which are not part of
 * this project. An adapter config that names "adnetwork.StandInAdNetwork" gets this network: once set
 * up, it has an ad the moment it is asked and reports it at once, so a zone's waterfall can fill.
 * Nothing is fetched or shown.
 */
package adnetwork;

import android.app.Activity;

import com.peltabex.mediation.ads.adapters.NetworkWrapper;

import java.util.HashMap;

public class StandInAdNetwork extends NetworkWrapper {
    @Override
    public boolean init(Activity activity, HashMap<String, String> parameters, boolean isTablet) {
        return true;
    }

    @Override
    public void load(Activity activity, LoadListener listener) {
        listener.onAdLoaded();
    }
}
