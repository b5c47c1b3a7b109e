/*
 * Feeds the game spinner with one row per app, showing that app's icon and label. It holds the
 * list it is given rather than a copy, so positions match the caller's list, and it looks up each
 * row's icon and label through the package manager.
 */
package com.evnemex.mg_gamebooster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class spinAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Context context;
    List<ApplicationInfo> arApp;
    PackageManager packageManager;


    public spinAdapter(Context context, List<ApplicationInfo> arApp, PackageManager packageManager) {
        this.context = context;
        this.arApp = arApp;
        layoutInflater = LayoutInflater.from(context);
        this.packageManager = packageManager;

    }

    @Override
    public int getCount() {
        return arApp.size();
    }

    @Override
    public Object getItem(int i) {
        // Callers read the chosen app by position from their own list, so no item object is
        // returned here.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, ignoring the recycled view, so each row reads its
        // icon and label again.
        view = layoutInflater.inflate(R.layout.row_game, null);

        ImageView imgIcon = view.findViewById(R.id.iconGame);
        TextView txtTitle = view.findViewById(R.id.nameGame);



        try {

            imgIcon.setImageDrawable(packageManager.getApplicationIcon(arApp.get(i).packageName));
            txtTitle.setText(packageManager.getApplicationLabel(arApp.get(i)).toString());

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }




        return view;
    }
}
