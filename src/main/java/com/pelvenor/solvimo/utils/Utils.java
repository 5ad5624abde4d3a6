/*
 * Static helpers for lists, dp conversion, dialogs, email, calls, location and photo storage.
 * Photos for an ad are kept as one comma-joined string of MediaStore URIs in the private
 * preferences file photos_ under the key ad_ plus the ad id. savePhoto decodes that string with
 * decodeStringList, appends the new URI and writes it back with buildListString. getPhotos decodes
 * it and turns each URI into file paths through getUrlsForImage. The notify methods all go through
 * notifyUser, which shows an OK dialog on the main thread.
 */
package com.pelvenor.solvimo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Copies into a new mutable ArrayList in array order; a null array throws NullPointerException
     * from the loop.
     */
    public static <D> ArrayList<D> arrayToList(final D[] pArray) {
        final ArrayList<D> lReturn = new ArrayList<D>();
        for(final D lData : pArray) {
            lReturn.add(lData);
        }
        return lReturn;
    }

    /**
     * Joins with commas and no escaping, so [a, b] becomes "a,b" and an empty list becomes an
     * empty string; an entry holding a comma comes back from decodeStringList as two entries.
     */
    public static String buildListString(final List<String> pList) {
        final StringBuffer lBuffer = new StringBuffer();
        for(int lIndex = 0;lIndex < pList.size(); lIndex++) {
            lBuffer.append(pList.get(lIndex));
            if(lIndex < pList.size() - 1) {
                lBuffer.append(",");
            }
        }
        return lBuffer.toString();
    }

    /**
     * applyDimension multiplies by the display density and the cast truncates: 10 dp at density
     * 1.5 gives 15, and 3 dp at 1.5 gives 4 (4.5 truncated).
     */
    public static int convertDpSize(final Activity pActivity, final float pSize) {
        final DisplayMetrics metrics = new DisplayMetrics();
        pActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return (int)TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, pSize, metrics);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. A read or write error reaches the caller,
     * so a partial copy is never taken for a full one. Neither stream is closed here.
     */
    public static void CopyStream(final InputStream is, final OutputStream os) throws IOException
    {
        final byte[] bytes = new byte[1024];
        while (true) {
            final int count = is.read(bytes, 0, 1024);
            if (count == -1) {
                break;
            }
            os.write(bytes, 0, count);
        }
    }

    public static List<String> decodeStringList(final String pString) {
        final ArrayList<String> list;
        // An empty string becomes an empty list because split would return one empty entry; the
        // result is a mutable ArrayList either way, which savePhoto needs so it can add to it.
        if(pString.length() == 0) {
            list = new ArrayList<String>();
        } else {
            // split drops trailing empty entries, so "a,b," decodes to [a, b].
            final String[] larray = pString.split(",");
            list = arrayToList(larray);
        }
        return list;
    }

    /**
     * Builds a new provider per request. When no provider is enabled the callback gets null at
     * once on the calling thread; otherwise the result comes later from a listener or the
     * fallback.
     */
    public static void getCancellableLocation(final Context pContext, final LocationProvider.LocationResult pLocationResult, final Cancelable pCancelable) {
        final LocationProvider lProvider = new LocationProvider();
        if(!lProvider.getLocation(pContext, pLocationResult, pCancelable)) {
            pLocationResult.gotLocation(null);
        }
    }

    public static List<String[]> getPhotos(final Context pContext, final int pAdId) {
        final SharedPreferences prefs = pContext.getSharedPreferences("photos_", Context.MODE_PRIVATE);
        final List<String> photos = decodeStringList(prefs.getString("ad_" + pAdId, ""));
        final List<String[]> lresults = new ArrayList<String[]>();
        for(final String url : photos) {
            final String[] lphoto = getUrlsForImage(pContext, url);
            // URIs that MediaStore no longer resolves give null and are left out, so the list can
            // be shorter than the stored one.
            if(lphoto != null)
                lresults.add(lphoto);
        }
        return lresults;
    }

    public static boolean isFroyoAvailable() {
        // ECLAIR_MR1 is API 7, so this is true from API 8 on.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mMobile = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // a device may lack one of the network types, in which case its info is null
        return (mWifi != null && mWifi.isConnected()) || (mMobile != null && mMobile.isConnected());
    }

    /**
     * Asks for confirmation first. Only "oui" starts ACTION_CALL on a tel: URI, which places the
     * call directly, and "non" just closes the dialog.
     */
    public static void makeCall(final Context context,final  String telNumber) {
        final AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setMessage("Appeler " + telNumber);
        alertbox.setPositiveButton("oui",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        final String telURI = "tel:" + telNumber;
                        final Intent i = new Intent("android.intent.action.CALL",
                                Uri.parse(telURI));
                        context.startActivity(i);
                    }
                });
        alertbox.setNegativeButton("non",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }

                });
        alertbox.show();
    }

    /**
     * Resolves the string resource, titles the dialog Erreur and logs the exception message; no
     * action runs on OK.
     */
    public static void notifyErrorUser(final Context pContext, final int pResourceString, final Exception pException) {
        notifyUser(pContext, "Erreur", pContext.getString(pResourceString), pException, null);
    }

    public static void notifyErrorUser(final Context pContext, final String pString, final Exception pException) {
        notifyUser(pContext, "Erreur", pString, pException, null);
    }

    /**
     * pRunnable runs after OK closes the dialog and may be null.
     */
    public static void notifyInfoUser(final Context pContext, final String pTitle, final String pMessage, final Runnable pRunnable) {
        notifyUser(pContext, pTitle, pMessage, null, pRunnable);
    }

    /**
     * Each element is cast to D without a check, so the caller must pass only D instances; a wrong
     * one fails later, where it is read as D.
     */
    public static <D extends Parcelable> ArrayList<D> parcelableArrayToList(final Parcelable[] pArray, final Class<D> pClass) {
        final ArrayList<D> lReturn = new ArrayList<D>();
        for(final Parcelable lData : pArray) {
            lReturn.add((D)lData);
        }
        return lReturn;
    }

    public static String[] savePhoto(final Activity pContext, final Intent pIntent, final int pAdId) {
        // Expects the camera result extra "data" to hold a Bitmap. The image is added to
        // MediaStore before its URI is stored, and the returned pair comes from looking that URI
        // up again.
        final Bitmap bmp = (Bitmap)pIntent.getExtras().get("data");
        final String uri = MediaStore.Images.Media.insertImage(pContext.getContentResolver(), bmp, null,
                null);
        final SharedPreferences prefs = pContext.getSharedPreferences("photos_", Context.MODE_PRIVATE);
        final List<String> photos = decodeStringList(prefs.getString("ad_" + pAdId, ""));
        photos.add(uri);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ad_"+pAdId, buildListString(photos));
        // commit writes the preferences synchronously before the lookup below.
        edit.commit();
        return getUrlsForImage(pContext,  uri);
    }

    public static void sendEmail(final Context pContext, final String[] pDests, final String pTitle, final String pMessage, final boolean pHTMLMessage) {
        // Same as the full overload with no attachments.
        sendEmail(pContext, pDests, pTitle, pMessage, null, pHTMLMessage);
    }

    /**
     * Each setType replaces the previous one, so an attachment type, when given, is what the
     * chooser sees; HTML bodies go in as styled text from Html.fromHtml.
     */
    public static void sendEmail(final Context pContext, final String[] pDests, final String pTitle, final String pMessage, final Map<Uri, String> pAttachments, final boolean pHTMLMessage) {
        final Intent lIntent = new Intent(android.content.Intent.ACTION_SEND);

        if(pHTMLMessage) {
            lIntent.setType("text/html");
        } else {
            lIntent.setType("text/plain");
        }

        if(pTitle != null) {
            lIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pTitle);
        }
        if(pDests != null) {
            lIntent.putExtra(android.content.Intent.EXTRA_EMAIL, pDests);
        }

        if(pMessage != null) {
            if(pHTMLMessage) {
                lIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pMessage));
                lIntent.setType("text/html");
            } else {
                lIntent.putExtra(Intent.EXTRA_TEXT, pMessage);
            }
        }

        if(pAttachments != null) {
            // With two or more entries, only the map keys are sent and the type becomes
            // multipart/mixed; with one entry, its value is used as the MIME type. A non-null
            // empty map reaches iterator().next() and throws NoSuchElementException.
            if(pAttachments.size() > 1) {
                lIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                final ArrayList<Uri> lList = new ArrayList<Uri>();
                for(final Uri lUri : pAttachments.keySet()) {
                    lList.add(lUri);
                }
                lIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, lList);
                lIntent.setType("multipart/mixed");
            } else {
                final Uri lUri = pAttachments.keySet().iterator().next();
                lIntent.putExtra(Intent.EXTRA_STREAM, lUri);
                lIntent.setType(pAttachments.get(lUri));
            }
        }
        // Wraps the intent in a chooser so the user picks the mail app.
        pContext.startActivity(Intent.createChooser(lIntent, "Selectionnez votre messagerie"));
    }

    /**
     * The capture result comes back to the activity's onActivityResult under pRequestCode; without
     * a camera app the error is only logged.
     */
    public static void takePhoto(final Activity pContext, final String pFolder, final int pRequestCode) {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            pContext.startActivityForResult(intent, pRequestCode);
        } catch (final ActivityNotFoundException e) {
            Log.e("doTakePhotoAction", e.getMessage());
        }
    }

    private static String[] getUrlsForImage(final Context pContext, final String pUri) {
        final Uri lUri = Uri.parse(pUri);
        final String[] lPath = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
        final Cursor cursor = pContext.getContentResolver().query(lUri, lPath, null, null, null);
        // An empty cursor gives null, which getPhotos skips; the cursor is closed before returning
        // whether or not a row was found.
        final boolean lOk = cursor.moveToFirst();
        String[] lReturn = null;
        if(lOk) {
            lReturn = new String[] { "file://" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)),
                    "file://" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))};
        }
        cursor.close();
        return lReturn;
    }

    private static void notifyUser(final Context pContext, final String pTitle, final String pMessage, final Exception pException, final Runnable pRunnable) {
        if(pException != null) {
            Log.e(TAG, pException.getMessage());
        }
        // Posting to the main looper lets callers on any thread raise the dialog; it is built only
        // when the post runs.
        final Handler lMainHandler = new Handler(Looper.getMainLooper());
        lMainHandler.post(new Runnable() {

            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
                builder.setTitle(pTitle).setMessage(pMessage)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                if(pRunnable != null) {
                                    pRunnable.run();
                                }
                            }
                        });
                final AlertDialog lDialog = builder.create();
                lDialog.show();
            }
        });

    }

}
