/*
 * Shows the stored terms in a searchable full-screen list and offers a bulk change of one term
 * code to another across documents and customers. onCreate, and refresh on every onResume, load
 * the terms through TermDAO into termsArrayList, keep a shallow clone in allTermsArrayList, and
 * bind a new myCustomerListAdapter over termsArrayList. The action-bar search view narrows
 * termsArrayList in place through filter and restores it from the clone through resetFilter.
 * Because of this, both the list and the change-code spinner show only the rows currently visible.
 * Tapping a row opens ActivityTermDetail with that row's code, and the menu can also open
 * ActivityAddNewTerm.
 */
package com.sydara.totemdynasty.myapplication;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.model.Setting.GlobalSetting;
import com.sydara.totemdynasty.myApp.DB.TermDAO;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityTermList extends AppCompatActivity{
    private ListView listView;
    private Menu menu;
    /**
     * Working list that the adapter is constructed over and that getView reads by position; filter
     * and resetFilter change its contents in place and then notify, instead of assigning a new
     * list.
     */
    private ArrayList<Terms> termsArrayList;
    private myCustomerListAdapter adapter;
    /**
     * Unfiltered snapshot taken right after each load; filter searches it and resetFilter copies
     * it back into termsArrayList.
     */
    private ArrayList<Terms> allTermsArrayList;
    /**
     * This activity, kept so the anonymous dialog and click listeners have a Context for builders
     * and DAOs.
     */
    Context ctx;
    Data data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_term_list);
        // The same flag is passed as both value and mask, so only the full-screen bit is set.
        int flag= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag,flag);
        ctx=this;
        listView= (ListView) findViewById(R.id.term_list_view);
        data= (Data) this.getApplication();

        // The DAO is opened, read once and closed straight away; nothing keeps it open across the
        // activity's life.
        TermDAO termDAO=new TermDAO(this);
        termsArrayList= termDAO.getAllTerms();
        termDAO.close();
        // ArrayList.clone is shallow, so both lists share the same Terms objects but can be
        // cleared and refilled independently.
        allTermsArrayList=(ArrayList<Terms>) termsArrayList.clone();
        adapter=new myCustomerListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ActivityTermList.this, ActivityTermDetail.class);

            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_term_list, menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Invoice Terms");
        MenuItem item=menu.findItem(R.id.search);
        item.setIcon(R.drawable.ic_search_customer);
        this.menu=menu;
        // Binds the search view to the searchable configuration of this activity's own component.
        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setBackgroundResource(R.drawable.cornerborder_light_green_round_trans);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and text change follow the same rule: empty text restores the full list,
                // anything else filters it.
                if (query.isEmpty())
                    adapter.resetFilter();
                else
                    adapter.filter(query);
                // Returning true marks the submitted query as handled by this listener.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.isEmpty())
                    adapter.resetFilter();
                else
                    adapter.filter(newText);
                return false;
            }
        });

        //change text color
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        // The platform's inner query field is found by resource name at runtime and recolored dark
        // gray against the rounded light-green background.
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setTextColor(Color.DKGRAY);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                //go to previous page.
                finish();
                // Home returns true here and is not passed on to super.
                return true;
            case R.id.add_new_term:
                startActivity(new Intent(ActivityTermList.this,ActivityAddNewTerm.class));
                // Break falls through to the super call below, whose return value becomes this
                // method's result.
                break;
            // Three dialogs run in sequence. The first asks for the source term code, the second
            // shows how many records use it and asks for a target term, and the third reports what
            // changed.
            case R.id.force_change_code:
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Confirmation");
                builder.setIcon(R.drawable.alert_icon);
                builder.setMessage("Please input the Term Code to be changed, and click \"Continue\" to continue ");
                LinearLayout layout = new LinearLayout(ctx);
                final EditText inputFrom = new EditText(ctx);
                inputFrom.setInputType(InputType.TYPE_CLASS_TEXT);
                inputFrom.setPadding(5, 5, 5, 5);
                inputFrom.setGravity(Gravity.CENTER);
                inputFrom.setTextSize(30);
                inputFrom.setBackgroundResource(R.drawable.cornerborder_lightgree);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(20, 5, 20, 5);
                layout.addView(inputFrom);
                builder.setView(layout);

                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed and final so the nested target dialog can reuse the same source
                        // code.
                        final String fromCode = inputFrom.getText().toString().trim();
                        TermDAO dao = new TermDAO(ctx);
                        // Indexes 0 and 1 are summed as invoices, 2 and 3 as credit notes, and 4
                        // as customers. For example, {3,1,0,2,5} shows 4 invoices, 2 credit notes
                        // and 5 customers.
                        int[] counter = dao.getNumberOfTermofDocumentAndCustomer(fromCode);
                        dao.close();
                        // Built as HTML so the code and counts can be colored and bold when passed
                        // through Html.fromHtml.
                        String message = "<br>Term code :<font color=\"red\"><b>" + fromCode + "</b></font>" +
                                " founded following entries to be changed:</br>\n" +
                                "<br>Changed <font color=\"green\"><b>" + (counter[0] + counter[1]) + "</b></font> invoices .</br>\n" +
                                "<br>Changed <font color=\"red\"><b>" + (counter[2] + counter[3]) + "</b></font> credit notes .</br>\n" +
                                "<br>Changed <font color=\"orange\"><b>" + counter[4] + "</b></font> currentCustomer .</br>\n" +
                                "<br/><br><b>Which term do you want to change to?</b></br>";
                        // Entries follow the order of termsArrayList, for example "Net 30 [N30]",
                        // so a spinner position indexes termsArrayList directly.
                        String[] codes = new String[termsArrayList.size()];
                        for (int i = 0; i < termsArrayList.size(); i++)
                            codes[i] = termsArrayList.get(i).getDescription() + " [" + termsArrayList.get(i).getCode() + "]";
                        // A local adapter of display strings, separate from the list adapter field
                        // of the same name.
                        final ArrayAdapter adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_dropdown_item, codes);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Change To ?");
                        builder.setIcon(R.drawable.alert_icon);
                        // API 24 (N) and above take the two-argument fromHtml with legacy mode;
                        // older versions use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            builder.setMessage(Html.fromHtml(message));
                        }
                        LinearLayout layout = new LinearLayout(ctx);
                        final Spinner termSpinner = new Spinner(ctx);
                        termSpinner.setAdapter(adapter);
                        termSpinner.setPadding(5, 5, 5, 5);
                        termSpinner.setGravity(Gravity.CENTER);
                        termSpinner.setBackgroundResource(R.drawable.cornerborder_lightgree);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setPadding(20, 5, 20, 5);
                        layout.addView(termSpinner);
                        builder.setView(layout);

                        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With no selection, for example when the list is empty, nothing
                                // is changed and the dialog simply closes.
                                if (termSpinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION)
                                    return;
                                TermDAO dao1 = new TermDAO(ctx);
                                // The target code comes from termsArrayList at the spinner
                                // position, and the returned counts use the same index layout as
                                // the earlier preview.
                                int[] counter = dao1.changeTermofDocumentAndCustomer(fromCode, termsArrayList.get(termSpinner.getSelectedItemPosition()).getCode());
                                dao1.close();
                                AlertDialog.Builder alertDlg = new AlertDialog.Builder(ctx);
                                alertDlg.setTitle("Success");
                                alertDlg.setIcon(R.drawable.accept_icon);
                                String message = "<br> Successfully changed the term code from <font color=\"red\"><b>" + fromCode +
                                        "</b></font> to <font color=\"green\"><b>" + termsArrayList.get(termSpinner.getSelectedItemPosition()).getCode() + "</b></font></br>\n" +
                                        "<br>Changed <font color=\"green\"><b>" + (counter[0] + counter[1]) + "</b></font> invoices .</br>\n" +
                                        "<br>Changed <font color=\"red\"><b>" + (counter[2] + counter[3]) + "</b></font> credit notes .</br>\n" +
                                        "<br>Changed <font color=\"orange\"><b>" + counter[4] + "</b></font> currentCustomer .</br>\n";
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    alertDlg.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    alertDlg.setMessage(Html.fromHtml(message));
                                }
                                alertDlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDlg.show();
                            }
                        });
                        // A null listener makes Cancel just dismiss the dialog.
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();


        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again whenever the user comes back, for example
        // from adding a term.
        refresh();
    }

    /**
     * Re-inflates the layout and reloads everything, so any active search filter is dropped. The
     * search listeners read the adapter field when they fire, so they use this new adapter.
     */
    public void refresh()
    {
        setContentView(R.layout.activity_activity_term_list);

        TermDAO termDAO=new TermDAO(this);
        termsArrayList= termDAO.getAllTerms();
        termDAO.close();

        allTermsArrayList=(ArrayList<Terms>) termsArrayList.clone();
        listView= (ListView) findViewById(R.id.term_list_view);
        adapter=new myCustomerListAdapter();
        listView.setAdapter(adapter);
    }

    private class myCustomerListAdapter extends ArrayAdapter<Terms>
    {

        public myCustomerListAdapter()
        {

            // Bound to the termsArrayList object that exists at construction time; refresh
            // replaces that field and builds a new adapter for it.
            super(ActivityTermList.this, R.layout.term_display_layout, termsArrayList);
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final View itemView;
            // A recycled row view is reused when one is given; otherwise a new row is inflated.
            if(view==null){

                itemView=getLayoutInflater().inflate(R.layout.term_display_layout, parent,false);
            }
            else
            {
                itemView=view;
            }
            Terms terms=termsArrayList.get(position);
            final TextView mtDescription=(TextView) itemView.findViewById(R.id.tv_term_id);
            TextView mtCode=(TextView) itemView.findViewById(R.id.tv_term_code);
            // A term type of 0 shows the description in dark green; any other type shows it in
            // red.
            if(terms.getTermType()==0)
                mtDescription.setTextColor(getResources().getColor(R.color.dark_dark_green));
            else
                mtDescription.setTextColor(Color.RED);
            mtDescription.setText(termsArrayList.get(position).getDescription());
            mtCode.setText(termsArrayList.get(position).getCode());

            // Each getView call sets the list's click listener. The position refers to the
            // filtered termsArrayList, so the code passed as the "TCode" extra is that of the
            // visible row.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(ctx,ActivityTermDetail.class);
                    i.putExtra("TCode",termsArrayList.get(position).getCode());
                    startActivity(i);
                }


            });
            return itemView;
        }
        // Filter
        public void filter(String s) {
            // Both the query and the compared fields are lowercased with the same default locale,
            // so matching ignores case.
            s = s.toLowerCase(Locale.getDefault());
            termsArrayList.clear();
            if (s.length()==0)
                termsArrayList.addAll(allTermsArrayList);
            else {
                // Only when a query is present, terms that GlobalSetting.isDefaultCustomer flags
                // are skipped; the rest match on a substring of code or description, so "n3"
                // matches code "N30".
                for ( Terms term : allTermsArrayList)
                    if (!GlobalSetting.isDefaultCustomer(term.getCode()))
                        if ( term.getCode().toLowerCase(Locale.getDefault()).contains(s) ||
                             term.getDescription().toLowerCase(Locale.getDefault()).contains(s) )
                            termsArrayList.add(term);
            }
            // Without this call the ListView keeps showing the old rows even though the list has
            // changed.
            notifyDataSetChanged();
        }

        /**
         * Does the same as filter with an empty string, without lowercasing.
         */
        public void resetFilter() {
            termsArrayList.clear();
            termsArrayList.addAll(allTermsArrayList);
            notifyDataSetChanged();
        }

    }
}
