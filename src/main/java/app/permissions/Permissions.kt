/*
 * Extension functions on Activity that check runtime permissions and either run a callback at once
 * or ask the system for them. requestStoragePermission is a thin wrapper that passes
 * write-external-storage and its own message string to requestAppPermissionsExt. grantedCallback
 * runs synchronously only when every permission is already held; after a request, the outcome
 * arrives through the Activity's onRequestPermissionsResult with the same permissionCode.
 */
package app.permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.settings.ErrorDialogHelper
import eu.belvilix.zpevnik.R

fun Activity.requestStoragePermission(permissionCode: Int,
                        grantedCallback: (permissionCode: Int) -> Unit) {
    val requestedPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    requestAppPermissionsExt(requestedPermissions, R.string.permissions_window, permissionCode,
            grantedCallback)
}

@Suppress("DEPRECATION")
fun Activity.requestAppPermissionsExt(requestedPermissions: Array<String>, messageString: Int,
                                   permissionCode: Int, grantedCallback: (permissionCode: Int) -> Unit) {
    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum stays 0 only when every
    // permission is granted; one of two denied gives -1.
    var allPermissionsDenied = 0
    var shouldShowRequestRationaleAll = false
    for(permission in requestedPermissions) {
        allPermissionsDenied += ContextCompat.checkSelfPermission(this, permission)
        // A rationale is shown if any single permission asks for one.
        shouldShowRequestRationaleAll = shouldShowRequestRationaleAll ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
    }
    if(allPermissionsDenied != PackageManager.PERMISSION_GRANTED){
        // the permission is not granted
        if(shouldShowRequestRationaleAll){
            val errorDF = ErrorDialogHelper
            // The system request starts only from the dialog's button callback, so nothing is
            // requested until the user confirms the message.
            errorDF.showMessageDialog(this, getString(messageString)) {
                _,_ -> ActivityCompat.requestPermissions(
                        this, requestedPermissions, permissionCode)
            }
        }else ActivityCompat.requestPermissions(this, requestedPermissions, permissionCode)
    }else {
        // the permissions are granted
        grantedCallback(permissionCode)
    }
}
