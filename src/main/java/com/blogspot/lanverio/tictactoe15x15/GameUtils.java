package com.blogspot.lanverio.tictactoe15x15;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

public class GameUtils
{
    /**
     * requestCode is passed on as the request code of the Play Services dialog. errorDescription
     * must be a string resource id, because it supplies the fallback message.
     */
    public static void showErrorDialog(Activity activity, int requestCode,  
                                       int resultCode, int errorDescription) 
	{
        // No dialog can be built without an Activity, so the failure is only logged.
        if (activity == null)
		{
            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
            return;
        }
        Dialog dialog = null;
        switch (resultCode)
		{
            // These three codes replace errorDescription and leave dialog null, so the message dialog
            // below is built from the mapped string.
            case 10004:
                errorDescription = R.string.app_misconfigured;
                break;
            case 10002:
                errorDescription = R.string.sign_in_failed;
                break;
            case 10003:
                errorDescription = R.string.license_failed;
                break;
            default:
                // Asks Play Services for its own dialog for the current availability status. The
                // caller's errorDescription text is used only when Play Services has none.
                Dialog googlePlayDialog = GooglePlayServicesUtil.getErrorDialog(
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity), activity, requestCode, null);
                if (googlePlayDialog == null) 
				{
                    Log.e("BaseGamesUtils", "No standard error dialog available. Making fallback dialog.");
                    dialog = createMessageDialog(activity, activity.getString(errorDescription));
                } else 
				{
                    dialog = googlePlayDialog;
                }
        }
        if (dialog == null) 
		{
            // still no dialog: it's one of the game result codes
            dialog = createMessageDialog(activity, activity.getString(errorDescription));
        }
        dialog.show();
    }

    public static void showMessageDialog(Activity activity, String message) 
	{
        new AlertDialog.Builder(activity)
            .setMessage(message)
            .setNeutralButton(android.R.string.ok, null)
            .create().show();
    }
	
	/**
	 * Returns true only when a resolution activity was started; its outcome then arrives through
	 * onActivityResult with requestCode. Every other path returns false.
	 */
	public static boolean resolveResult(Activity activity, GoogleApiClient client,
										ConnectionResult result, int requestCode, String message) 
										{
		if (result.hasResolution()) 
		{
			try 
			{
				result.startResolutionForResult(activity, requestCode);
				return true;
			} 
			catch (IntentSender.SendIntentException e) 
			{
				// couldn't start resolution
				client.connect();
				return false;
			}
		} 
		else 
		{
		    // not resolvable... so need to show error
			int errCode = result.getErrorCode();
			// get Error dialog
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errCode,
				activity, requestCode);
				// The result is false either way, since showing a dialog here resolves nothing.
				if (dialog != null) 
				{
					dialog.show();
				} 
				else 
				{
					showMessageDialog(activity, message);
					return false;
				}
			return false;
		}
	}

    /**
     * Builds the dialog without showing it, so the caller must call show(). showMessageDialog
     * shows at once.
     */
    public static Dialog createMessageDialog(Activity activity, 
	String message) 
	{
        return new AlertDialog.Builder(activity)
        .setMessage(message)
        .setNeutralButton(android.R.string.ok, null)
        .create();
    }
}
