/*
 * Application subclass that adds nothing to Android's default Application.
 */
package com.pelvenor.solvimo;

import android.app.Application;

public class Solvimo extends Application {
}
