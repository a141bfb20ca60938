// Stand-in for Android's support library (no registry here serves it): a thin class over the
// framework's own android.app.Fragment, which carries it in the activity's FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private final Host host = new Host();

    public Fragment() {
        host.owner = this;
    }

    /**
     * The framework fragment to add to a FragmentActivity's fragment manager.
     */
    public android.app.Fragment asFrameworkFragment() {
        return host;
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    /**
     * The framework fragment: it hands its view creation and activity creation to its owner.
     */
    public static class Host extends android.app.Fragment {
        Fragment owner;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }
    }
}
