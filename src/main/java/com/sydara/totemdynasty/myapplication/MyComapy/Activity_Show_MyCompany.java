/*
 * Lists the companies loaded by MyCompanyDAO in a full-screen activity, with an action-bar search
 * that narrows the list by company name. Tapping a row opens AddingMyCompany with that company's
 * code. The add action opens it with no code, and the home action closes this screen. The adapter
 * is bound to filteredCompanyArrayList, which filter and resetFilter rebuild in place from
 * allCompanyArrayList. onResume calls refresh, which reloads both lists from the database and
 * builds a new adapter, so changes made in AddingMyCompany appear on return.
 */
package com.sydara.totemdynasty.myapplication.MyComapy;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myapplication.AddingMyCompany;
import com.sydara.totemdynasty.myapplication.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class Activity_Show_MyCompany extends AppCompatActivity {
    /**
     * allCompanyArrayList is the full load. filteredCompanyArrayList is the filtered list the adapter is
     * bound to, so filtering changes it in place instead of replacing it.
     */
    private ArrayList<MyCompany> filteredCompanyArrayList,allCompanyArrayList;
    private ListView listView;
    private SearchView searchView;
    private Menu menu;
    private MyCompanyAdapter adapter;
    /**
     * ctx is assigned this again in onCreate and refresh and is the Context given to each
     * MyCompanyDAO.
     */
    private Context ctx =this;
    /**
     * The application object, read in getView to mark the company it currently holds as selected.
     */
    private Data d;

    @Override
    protected void onResume (){
        // onResume also runs right after onCreate, so refresh reloads the list and replaces the
        // adapter on first start as well as on every return.
        Log.d("Activity_Show_MyCompany", "OnResume Carried Out");
        super.onResume();
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting no title and setting the fullscreen flags happens before setContentView, as
        // window features must be requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity__show__my_company);




        listView = (ListView) findViewById(R.id.company_list);
        ctx =  this;
        d = (Data)getApplication();
        MyCompanyDAO dao = new MyCompanyDAO(ctx);
        allCompanyArrayList = dao.getAllCompany();
        dao.close();


        // ArrayList.clone is shallow: the two lists hold the same MyCompany objects, but clearing
        // the filtered list leaves the full list intact.
        filteredCompanyArrayList = (ArrayList<MyCompany>)allCompanyArrayList.clone();

        listView = (ListView)findViewById(R.id.company_list);
        adapter = new MyCompanyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Show_MyCompany.this, AddingMyCompany.class);
                // position indexes filteredCompanyArrayList, the list the adapter shows after filtering.
                intent.putExtra("COM_CODE", filteredCompanyArrayList.get(position).getCode());
                startActivity(intent);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_show_mycompany, menu);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.All_Companies));
        actionBar.setDisplayHomeAsUpEnabled(true);

        menu.findItem(R.id.search);


        this.menu = menu;

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Both callbacks go through the adapter field rather than a captured instance, so they
        // keep working after refresh replaces the adapter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                if(query.isEmpty())
                    adapter.resetFilter();
                else
                    adapter.filter(query);

                // Returning true marks the submit as handled, so the SearchView does not launch
                // its default search with the searchable info.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText.isEmpty())
                {
                    adapter.resetFilter();
                }
                else
                {
                    adapter.filter(newText);
                }
                // Returning false lets the SearchView keep its default behaviour for suggestions,
                // while filtering still happens on every keystroke.
                return false;
            }
        });
        // Looks up the platform's inner query text view by its resource name so the typed text can
        // be drawn in dark gray.
        int id = searchView.getContext().getResources().
                getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.DKGRAY);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add:
                // Opens the editor without a COM_CODE extra, unlike a row tap, and then falls
                // through to the superclass since the item is not home.
                Intent i = new Intent(Activity_Show_MyCompany.this,AddingMyCompany.class);
                startActivity(i);
                break;

        }

        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole screen: setContentView replaces the view tree, so listView must be found
     * again, and a new adapter is needed because each adapter is bound to the list object it was
     * constructed with, which is replaced here by a fresh clone.
     */
    public void refresh(){
        setContentView(R.layout.activity_activity__show__my_company);
        listView = (ListView)findViewById(R.id.company_list);
        ctx=this;


        MyCompanyDAO dao = new MyCompanyDAO(ctx);
        allCompanyArrayList = dao.getAllCompany();
        dao.close();
        filteredCompanyArrayList = (ArrayList<MyCompany>)allCompanyArrayList.clone();
        adapter = new MyCompanyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Activity_Show_MyCompany.this, AddingMyCompany.class);
                intent.putExtra("COM_CODE", filteredCompanyArrayList.get(position).getCode());
                startActivity(intent);
            }
        });
    }

    private class  MyCompanyAdapter extends ArrayAdapter<MyCompany>{
        /**
         * Formats creation dates with full month names under an English (Malaysia) locale, as day,
         * month name, year.
         */
        DateFormat invoiceDateFormat = new SimpleDateFormat("dd MMMM yyyy", new Locale("en","MY"));
        public MyCompanyAdapter() {
            // Bound to the filtered list object current at construction, so changes to that list
            // show after notifyDataSetChanged.
            super (Activity_Show_MyCompany.this,R.layout.layout_my_company_selection,filteredCompanyArrayList);
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row view when one is given and inflates a new row only when none
            // is available.
            if (view ==null)
                view = getLayoutInflater().inflate(R.layout.layout_my_company_selection,parent,false);

            MyCompany thisMyCompany = filteredCompanyArrayList.get(position);

            TextView Name_tv = (TextView)view.findViewById(R.id.tvName);
            TextView time_tv = (TextView)view.findViewById(R.id.tv_create_time);
            TextView gst_tv = (TextView)view.findViewById(R.id.tv_gst);
            ImageView selected_iv = (ImageView)view.findViewById(R.id.iv_selected);
            TextView status_tv = (TextView)view.findViewById(R.id.tv_status);

            status_tv.setVisibility(View.VISIBLE);
            // A tax mode of 0 makes the tax label INVISIBLE, keeping its space, while mode 1 shows
            // the GST text and mode 2 the SST text.
            gst_tv.setVisibility((thisMyCompany.getTaxMode()!=0) ? View.VISIBLE: View.INVISIBLE);
            switch (thisMyCompany.getTaxMode()){
                case 0: gst_tv.setText(R.string.no_tax_str);break;
                case 1: gst_tv.setText(getResources().getString(R.string.gst_str));break;
                case 2: gst_tv.setText(getResources().getString(R.string.sst));break;
            }
            Name_tv.setText(thisMyCompany.getMyCom_Name());
            time_tv.setText(invoiceDateFormat.format(thisMyCompany.getMyCom_Created_at()));

            // The check mark shows only when the application has a current company whose code
            // equals this row's code; otherwise it is hidden with GONE.
            if(d.getMyCompany()!=null) {
                if (d.getMyCompany().getCode().equals(thisMyCompany.getCode())) {
                    selected_iv.setVisibility(View.VISIBLE);
                }else
                    selected_iv.setVisibility(View.GONE);

            }else
                selected_iv.setVisibility(View.GONE);

            if(thisMyCompany.isActive()){
                status_tv.setBackgroundColor(getResources().getColor(R.color.dark_dark_green));
                status_tv.setText("On");
            }else{
                status_tv.setBackgroundColor(getResources().getColor(R.color.gray));
                status_tv.setText("Off");
            }


            // Sets the list's click handler again on every row bind; it reads
            // filteredCompanyArrayList at click time, so a position maps to the row currently
            // shown.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(Activity_Show_MyCompany.this, AddingMyCompany.class);
                    intent.putExtra("COM_CODE", filteredCompanyArrayList.get(position).getCode());
                    startActivity(intent);
                }
            });

            return view;
        }


        /**
         * Lower-cases the query with the default locale and keeps each company whose lower-cased
         * name contains it: "AB" becomes "ab" and keeps a company named "Blue Cab" but drops "Red
         * Car".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            filteredCompanyArrayList.clear();
            if (charText.length() == 0) {
                filteredCompanyArrayList.addAll(allCompanyArrayList);
            }
            else
            {
                for (MyCompany mycom : allCompanyArrayList) {
                    if ((mycom.getMyCom_Name().toLowerCase().contains(charText.toLowerCase())) || (mycom.getMyCom_Name().toLowerCase().contains(charText.toLowerCase()))) {
                        filteredCompanyArrayList.add(mycom);
                    }
                }
            }
            // The adapter holds the same list that was just rebuilt, so this call alone is enough
            // to redraw the rows.
            notifyDataSetChanged();

        }

        /**
         * Restores every loaded company into the bound list in place, which the search callbacks
         * use whenever the query is empty.
         */
        public void resetFilter(){

            filteredCompanyArrayList.clear();
            filteredCompanyArrayList.addAll(allCompanyArrayList);

            notifyDataSetChanged();
        }


    }
}
