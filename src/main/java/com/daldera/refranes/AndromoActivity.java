package com.daldera.refranes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content, installs the Toolbar as the action bar and leads
 * Up to the parent screen that getParentClassNamesArray() names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    public void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /** Called once the screen may show its ads. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String parent = getParentClassName();
        if (item.getItemId() == android.R.id.home && parent != null) {
            try {
                startActivity(new Intent(this, Class.forName(parent)).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                // No such screen: the item is left to the superclass.
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** The first parent class listed that isn't this screen's own, or null. */
    String getParentClassName() {
        for (String name : getParentClassNamesArray()) {
            if (!name.equals(getClass().getName())) {
                return name;
            }
        }
        return null;
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    public abstract String[] getParentClassNamesArray();

    /**
     * Tells whether a screen has a parent to go Up to.
     */
    public static class ParentChecker {
        /** The navigation style (such as "material") leads Up the same way for every screen. */
        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            return activity.getParentClassName() != null;
        }
    }
}
