/*
 * Base activity that sets the content view from the layout id a subclass returns, then hands the
 * rest of creation to the subclass's onCreateProxy. Pressing the toolbar home button finishes the
 * activity after any running exit transition instead of going through the default menu handling.
 */
package me.bravanex.android.devkit.act;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * 应用的基础 Activity
 */
public abstract class AbstractAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before onCreateProxy runs, so subclasses can find their views there
        // right away.
        setContentView(getLayoutResId());
        onCreateProxy(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract int getLayoutResId();

    protected abstract void onCreateProxy(@Nullable Bundle savedInstanceState);
}
