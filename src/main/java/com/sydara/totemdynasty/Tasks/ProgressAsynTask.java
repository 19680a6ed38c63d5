/*
 * Adds to AsyncTask a progress callback that takes a total and the current position.
 */
package com.sydara.totemdynasty.Tasks;

import android.os.AsyncTask;

public abstract class ProgressAsynTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public abstract void updateProg(int endNum, int currentNum);
}
