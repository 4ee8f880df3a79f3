/*
 * Base for a screen that needs runtime permissions: requestAppPermissions asks Android for those
 * of the given permissions not yet granted, with the screen's reason shown where Android says one
 * should be, and onPermissionsGranted runs once all of them are granted.
 */
package id.ac.oblanor.silly.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    /**
     * @param stringId the text that says why the permissions are needed
     */
    public void requestAppPermissions(String[] permissions, int stringId, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        boolean showReason = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // True once the user has refused it before without "don't ask again".
                showReason = showReason || ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }

        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
            return;
        }
        // A toast stays visible over the system's permission dialog, so the reason is read while
        // answering it.
        if (showReason) {
            Toast.makeText(this, stringId, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty answer means the request was cancelled, which grants nothing.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        onPermissionsGranted(requestCode);
    }
}
