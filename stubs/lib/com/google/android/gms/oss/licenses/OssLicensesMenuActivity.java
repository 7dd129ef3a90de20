// Stand-in for Google's open-source licences screen (play-services-oss-licenses is not served
// here): a plain list of the libraries the app's build uses, under the screen's title.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import pl.edu.uj.mobilny.R;

public class OssLicensesMenuActivity extends Activity {

    /** The libraries of the build (android/pom.xml), as group:artifact version. */
    static final String[] LIBRARIES = {
        "androidx.activity:activity 1.2.4",
        "androidx.appcompat:appcompat 1.3.1",
        "androidx.browser:browser 1.3.0",
        "androidx.cardview:cardview 1.0.0",
        "androidx.constraintlayout:constraintlayout 2.0.1",
        "androidx.coordinatorlayout:coordinatorlayout 1.1.0",
        "androidx.core:core 1.5.0",
        "androidx.drawerlayout:drawerlayout 1.1.1",
        "androidx.fragment:fragment 1.3.6",
        "androidx.lifecycle:lifecycle-runtime 2.3.1",
        "androidx.preference:preference 1.1.1",
        "androidx.recyclerview:recyclerview 1.1.0",
        "androidx.swiperefreshlayout:swiperefreshlayout 1.1.0",
        "androidx.transition:transition 1.4.1",
        "androidx.viewpager:viewpager 1.0.0",
        "com.google.android.material:material 1.4.0",
        "com.google.firebase:firebase-messaging 22.0.0",
        "com.google.zxing:core 3.4.0",
        "com.journeyapps:zxing-android-embedded 4.2.0",
        "com.squareup.okhttp3:okhttp 4.12.0",
        "com.squareup.picasso:picasso 2.8",
        "com.squareup.retrofit2:retrofit 2.9.0",
        "com.squareup.retrofit2:converter-jackson 2.9.0",
        "com.fasterxml.jackson.module:jackson-module-kotlin 2.17.3",
        "de.hdodenhof:circleimageview 3.1.0",
        "org.jetbrains.kotlin:kotlin-stdlib 2.2.21",
        "org.jetbrains.kotlinx:kotlinx-coroutines-android 1.8.1",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.oss_licenses_title);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        TextView title = new TextView(this);
        title.setText(R.string.oss_licenses_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(padding, padding, padding, padding);

        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        // The rows come from the fixed array above, and tapping one opens nothing. The library
        // instead lists the entries from licence resources generated at build time and opens each
        // entry's licence text.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LIBRARIES));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
