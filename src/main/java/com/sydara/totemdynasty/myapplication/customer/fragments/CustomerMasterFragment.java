/*
 * Shows and edits one customer record held by the hosting ActivityCustomerDetail, and writes the
 * edits back into it. onAttach runs preprocess, which loads categories, terms and companies
 * through the DAOs. onCreateView then binds views, adapters and listeners from those lists, and
 * onActivityCreated sets up the screen from activity.getMode(). In mode 1 the code field is shown,
 * a background task loads all existing customer codes and proposes the first free one, and the
 * report buttons are hidden. In any other mode the code field is hidden; in mode 2 the fields are
 * locked and the report buttons are shown. The host calls isAvailableEdit before
 * setValuetoCustomer, which copies every field back into a Customer.
 */
package com.sydara.totemdynasty.myapplication.customer.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.sydara.totemdynasty.CustomerViews.CleanableEditText;
import com.sydara.totemdynasty.CustomerViews.SystemOveride.TDToastView;
import com.sydara.totemdynasty.Util.ArrayUtil;
import com.sydara.totemdynasty.Util.StrProcess;
import com.sydara.totemdynasty.adapters.MyCompanyAdapter;
import com.sydara.totemdynasty.model.BasicData.Customer;
import com.sydara.totemdynasty.model.BasicData.CustomerCategory;
import com.sydara.totemdynasty.model.BasicData.Data;
import com.sydara.totemdynasty.model.BasicData.MyCompany;
import com.sydara.totemdynasty.model.BasicData.SelectionModelHolder;
import com.sydara.totemdynasty.model.BasicData.Terms;
import com.sydara.totemdynasty.myApp.DB.CustomerDAO;
import com.sydara.totemdynasty.myApp.DB.MyCompanyDAO;
import com.sydara.totemdynasty.myApp.DB.TermDAO;
import com.sydara.totemdynasty.myapplication.Activity_Payment_Report;
import com.sydara.totemdynasty.myapplication.BillReport2;
import com.sydara.totemdynasty.myapplication.CN_Report;
import com.sydara.totemdynasty.myapplication.R;
import com.sydara.totemdynasty.myapplication.customer.ActivityCustomerDetail;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CustomerMasterFragment.OnMasterListener} interface
 * to handle interaction events.
 * Use the {@link CustomerMasterFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CustomerMasterFragment extends Fragment implements ViewCustomerInterface,ViewEditableInterface,AvailableEditInterface,ValuetoCustomerInterface {

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnMasterListener mListener;
    private ActivityCustomerDetail activity;
    private Context ctx;
    /**
     * Spinner position i in categorySpinner is entry i of this list, because categoryName is built
     * from it in the same order. The same pairing holds for termList and termName.
     */
    private ArrayList<CustomerCategory> categoryList;
    private CleanableEditText etNote;
    private CleanableEditText name;
    private CleanableEditText gst;
    private EditText discountTV;
    private CleanableEditText etCodeNew;
    private CleanableEditText tv_index;
    private Spinner gstType;
    private Spinner customerTerm;
    private LinearLayout categoryLayout;
    private Spinner categorySpinner;
    private Switch reqDigiSign;

    /**
     * Holders built from companyList by ArrayUtil.fromObjToHolder. Index 0 is the fallback used by
     * preprocess and findSelectHolder.
     */
    private ArrayList<SelectionModelHolder<MyCompany>> company_selection_list;
    private ArrayList<MyCompany> companyList;
    private LinearLayout companySelectionLayout;
    private LinearLayout comSelectButton;
    private TextView tv_companyName;
    private TextView tv_companyRemark;
    private Button bt_inv;
    private Button  bt_cn;
    private Button  bt_pay;
    private Button   bt_credit;
    private TextView tv_credit;

    private LinearLayout reportLayout;
    private LinearLayout new_layout;
    private String[] categoryName;
    private ArrayList<Terms> termList;
    private String[] termName;
    /**
     * Null until LoadCustomersTask's background step assigns it. While it is null, codeNotExist
     * and isAvailableEdit treat every code as unusable.
     */
    private ArrayList<String> existedCodeList;
    private LinearLayout gstLayout;
    private LinearLayout termLayout;
    private String TAG="CustomerMasterFragment";
    /**
     * The company shown on screen and saved by setValuetoCustomer. It changes on load, on a pick
     * in the company dialog, or when the customer is displayed.
     */
    private SelectionModelHolder<MyCompany> selectedHolder;

    /**
     * Written only by the code field's watcher, and read by isAvailableEdit in mode 1. It stays
     * false until the user or LoadCustomersTask puts text in the field after the code list has
     * loaded.
     */
    private boolean codeFormatAcceptable=false;

    public CustomerMasterFragment() {
        // Required empty public constructor
    }

    /**
     * Pushes the customer's values into the widgets. Category and term spinners are matched by
     * code. When nothing matches, the spinner keeps its current selection.
     */
    private void showCutomerValueMaster(Customer customer) {
        etCodeNew.setEdit_text(customer.getCode());
        etNote.setText(customer.getcRemark());
        discountTV.setText(customer.getDiscount()+"");
        name.setEdit_text(customer.getCname());
        gst.setEdit_text(customer.getGST());
        tv_index.setEdit_text(customer.getIndex()+"");
        // The stored GST type is used directly as the spinner position; setValuetoCustomer stores
        // getSelectedItemPosition back, so the two stay in step.
        gstType.setSelection(customer.getGstType());
        for(int i=0;i<categoryList.size();i++)
            if(categoryList.get(i).getCode().equals(customer.getCategoryCode())){
                categorySpinner.setSelection(i);
                Log.d("CustomerDetail","CustomerCategory: "+categoryList.get(i).getCode());
                break;
            }
        for(int i=0;i<termList.size();i++)
            if(termList.get(i).getCode().equals(customer.getDefaultTermCode())){
                customerTerm.setSelection(i);
                break;
            }

        reqDigiSign.setChecked(customer.isRequestDigitalSignature());
        // An empty or unknown company code falls back to the first holder (see findSelectHolder).
        selectedHolder=findSelectHolder(customer.getCompanyCode());
        setCompanyInformation(selectedHolder);
        tv_credit.setText(StrProcess.processPrice(customer.getCcredit(),1));
    }

    /**
     * Wires all listeners. It needs initView to have run first, because every field it touches
     * comes from there.
     */
    private void setControllerMaster() {
        // Changing credit is a two-step dialog. The first dialog takes a signed decimal amount.
        // Change checks its format, then a second dialog asks for the master password kept in the
        // Data application. Only a matching password copies the amount into tv_credit. Nothing is
        // saved here: setValuetoCustomer later parses tv_credit.
        bt_credit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                builder.setTitle("Change Customer Credit");
                builder.setMessage("Please key in new Credit Amount for the customer !");
                LinearLayout layout=new LinearLayout(builder.getContext());
                final EditText input_credit=new EditText(ctx);
                input_credit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                input_credit.setPadding(5,5,5,5);
                input_credit.setGravity(Gravity.CENTER);
                input_credit.setTextSize(30.0F);
                // Starts from the credit already on screen, and select-all-on-focus lets it be
                // overwritten in one go.
                input_credit.setText(tv_credit.getText());
                input_credit.setSelectAllOnFocus(true);
                input_credit.setBackgroundResource(R.drawable.cornerborder_lightgree);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(20,5,20,5);
                layout.addView(input_credit);
                builder.setView(layout);
                builder.setCancelable(false);
                builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A bad amount shows an error and ends the flow without asking for the
                        // password.
                        if( ! StrProcess.isNumberFormat(input_credit.getText().toString())){
                            AlertDialog.Builder format=new AlertDialog.Builder(ctx);
                            format.setMessage("Format Error");
                            format.setTitle("Failed");
                            format.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            format.create().show();
                        } else {
                            // The password is read before the second dialog is built, so the Start
                            // handler compares against this captured value.
                            final String password=((Data) getActivity().getApplication()).getPassword();
                            AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                            builder.setTitle(getString(R.string.authorize));
                            builder.setIcon(R.drawable.ic_password);
                            builder.setMessage("Please Key in Master Password to Continue !");
                            LinearLayout layout=new LinearLayout(ctx);
                            final EditText input=new EditText(ctx);
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            input.setPadding(5,5,5,5);
                            input.setGravity(Gravity.CENTER);
                            input.setTextSize(30.0F);
                            input.setBackgroundResource(R.drawable.cornerborder_lightgree);
                            layout.setOrientation(LinearLayout.VERTICAL);
                            layout.setPadding(20,5,20,5);
                            layout.addView(input);
                            builder.setView(layout);
                            builder.setPositiveButton("Start", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(input.getText().toString().equals(password))
                                        tv_credit.setText(input_credit.getText());
                                    else {
                                        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                                        builder.setMessage("Wrong password. Bill edit operation failed");
                                        builder.setTitle("Failed");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.create().show();
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                            builder.show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        // Opens a list of company_selection_list through MyCompanyAdapter. Tapping a row makes it
        // selectedHolder and refreshes the name and remark, with no confirm step.
        comSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.selectCompany);
                builder.setCancelable(false);

                final MyCompanyAdapter adapter = new MyCompanyAdapter(ctx, company_selection_list, getActivity(), null);

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedHolder = company_selection_list.get(which);
                        setCompanyInformation(selectedHolder);

                    }
                });
                builder.setNegativeButton(ctx.getResources().getText(R.string.cancel), null);
                builder.create().show();
            }
        });
        // Checks each code edit. check goes up by 1 when codeNotExist is false and by 2 for each
        // forbidden character present (/ \ : * ? < >). Only a total of 0 is accepted. For example,
        // "ABC/1" scores 2 and is rejected, and a code already in existedCodeList scores at least
        // 1.
        etCodeNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String code=s.toString().trim();
                int check=0;
                // codeNotExist also returns false while existedCodeList is still null, so anything
                // typed before loading finishes is rejected.
                if(!codeNotExist(code)) check++;

                if(code.contains("/"))check+=2;
                if(code.contains("\\"))check+=2;
                if(code.contains(":"))check+=2;
                if(code.contains("*"))check+=2;
                if(code.contains("?"))check+=2;
                if(code.contains("<"))check+=2;
                if(code.contains(">"))check+=2;

                if(check==0) {
                    etCodeNew.setNoError(true);
                    codeFormatAcceptable=true;
                    //Add Customer
                    activity.getViewcustomer().setCode(code);
                }else {
                    etCodeNew.setNoError(false);
                    codeFormatAcceptable=false;
                }
            }
        });

        // Each of the three report buttons opens its report screen for the activity's current
        // customer, passing its code and name as the CCode and CName extras.
        bt_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx, BillReport2.class);
                intent.putExtra("CCode",activity.getViewcustomer().getCode());
                intent.putExtra("CName",activity.getViewcustomer().getCname());
                startActivity(intent);
            }
        });
        bt_cn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx, CN_Report.class);
                intent.putExtra("CCode",activity.getViewcustomer().getCode());
                intent.putExtra("CName",activity.getViewcustomer().getCname());
                startActivity(intent);
            }
        });
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ctx, Activity_Payment_Report.class);
                intent.putExtra("CCode",activity.getViewcustomer().getCode());
                intent.putExtra("CName",activity.getViewcustomer().getCname());
                startActivity(intent);

            }
        });

        // Only a visual cue: the background turns pink while the text does not parse as a double.
        // isAvailableEdit repeats the same check before saving.
        discountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isDouble= false;
                try{
                    double test=Double.parseDouble(discountTV.getText().toString().trim());
                    isDouble=true;
                }catch (NumberFormatException e){
                    isDouble=false;
                }
                if(isDouble){
                    discountTV.setBackgroundResource(R.color.transparent);
                }else {
                    discountTV.setBackgroundResource(R.drawable.cornerborder_lightpink);
                }
            }
        });
    }

    /**
     * Runs from onAttach and must finish before onCreateView, because initView reads
     * company_selection_list.size() and registerAdapter reads categoryName and termName. Each DAO
     * is closed right after its single query.
     */
    private void preprocess() {
        CustomerDAO dao =new CustomerDAO(ctx);
        categoryList=dao.getAllCustomerCategory();
        dao.close();
        categoryName=new String[categoryList.size()];
        for(int i=0;i<categoryList.size();i++)
            categoryName[i]=categoryList.get(i).getName();

        TermDAO dao1=new TermDAO(ctx);
        termList=dao1.getAllTerms();
        dao1.close();
        termName=new String[termList.size()];
        for(int i=0;i<termList.size();i++)
            termName[i]=termList.get(i).getDescription();

        MyCompanyDAO dao2= new MyCompanyDAO(ctx);
        companyList=dao2.getAllCompany();
        dao2.close();
        company_selection_list= ArrayUtil.fromObjToHolder(companyList,true);
        // Starts on the first holder so the company views have something to show before a customer
        // is displayed.
        selectedHolder= company_selection_list.get(0);
    }

    private void initView(View view) {
        reportLayout=view.findViewById(R.id.report_layout);
        companySelectionLayout=view.findViewById(R.id.company_selection_layout);
        comSelectButton=view.findViewById(R.id.company_sel_button);
        new_layout=view.findViewById(R.id.customer_code_layout_new);
        tv_companyName=view.findViewById(R.id.company_tv);
        tv_companyRemark=view.findViewById(R.id.tv_remark);
        bt_inv=view.findViewById(R.id.bt_inv);
        bt_cn=view.findViewById(R.id.bt_cn);
        bt_pay=view.findViewById(R.id.bt_pay);
        gstType=view.findViewById(R.id.sp_gst_type);
        etCodeNew=view.findViewById(R.id.etccode);
        name=view.findViewById(R.id.etcname);
        etNote=view.findViewById(R.id.etc_remark);
        discountTV=view.findViewById(R.id.discount_amount);
        gst=view.findViewById(R.id.etgsn);
        tv_index=view.findViewById(R.id.tv_index);
        customerTerm=view.findViewById(R.id.sp_term);
        gstLayout=view.findViewById(R.id.layout_gst_status);
        termLayout=view.findViewById(R.id.layout_term);
        categoryLayout=view.findViewById(R.id.customerCategoryLayout);
        reqDigiSign=view.findViewById(R.id.sw_require_digital_sign);
        categorySpinner=view.findViewById(R.id.categorySpinner);
        tv_credit=view.findViewById(R.id.tv_credit);
        bt_credit=view.findViewById(R.id.bt_change_credit);
        // The company picker is shown only when there are more than two holders.
        companySelectionLayout.setVisibility(company_selection_list.size()>2? View.VISIBLE:View.GONE);
        categoryLayout.setBackgroundColor(Color.TRANSPARENT);
        etNote.setAligenCenterLeft();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CustomerMasterFragment.
     */
    public static CustomerMasterFragment newInstance(boolean isEditable,int mode) {
        // The arguments bundle is left empty, so isEditable and mode are not stored. The screen
        // mode is read from activity.getMode() in onActivityCreated instead.
        CustomerMasterFragment fragment = new CustomerMasterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate() executed");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "OnCreateView() executed");
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_customer_master, container, false);
        // Order matters: views must be bound before adapters are set and listeners attached.
        initView(view);
        registerAdapter();
        setControllerMaster();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated() executed");
        // setViewMode runs first so the code field is shown or hidden before the mode-specific
        // setup below.
        setViewMode(activity.getMode());
        if(activity.getMode()==1){
            setViewEditing(true);
            // Loads existing codes in the background. setEditText must come before execute,
            // because onPostExecute reads text.
            LoadCustomersTask task=new LoadCustomersTask();
            task.setEditText(etCodeNew.getEdit_text());
            task.execute("");
            reportLayout.setVisibility(View.GONE);
        }

        // Runs after the task has started but usually before it finishes, so in mode 1 the code
        // the task proposes arrives later in onPostExecute.
        displayCustomer(activity.getViewcustomer());
        if(activity.getMode()==2) {
            setViewEditing(false);
            reportLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinners show their arrays in list order, which is what lets setValuetoCustomer map a
     * selected position back to categoryList and termList.
     */
    private void registerAdapter() {
        gstType.setAdapter(new ArrayAdapter<String>(ctx,R.layout.custom_spinner_text_layout_right,getResources().getStringArray(R.array.GST_TYPE)));
        categorySpinner.setAdapter(new ArrayAdapter<String>(ctx,R.layout.custom_spinner_text_layout_right,categoryName));
        customerTerm.setAdapter(new ArrayAdapter<String>(ctx,R.layout.custom_spinner_text_layout_right,termName));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach() executed");
        this.ctx=context;
        // The cast assumes the host is an ActivityCustomerDetail, and preprocess runs here because
        // it needs ctx.
        this.activity=(ActivityCustomerDetail)getActivity();
        preprocess();
        // The host must implement OnMasterListener, or attaching fails with a RuntimeException.
        if (context instanceof OnMasterListener) {
            mListener = (OnMasterListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBranchListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach() executed");
        mListener = null;
    }

    @Override
    public void displayCustomer(Customer viewCustomer) {
        // The argument is not read; the customer always comes from activity.getViewcustomer().
        showCutomerValueMaster(activity.getViewcustomer());
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView() executed");
        super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() executed");
        super.onDestroy();
    }
    /**
     * The report layout follows the mode, not value. Everything else is locked or unlocked
     * together and gets a green border when editable. The code field is not touched here; in mode
     * 1 it is editable, and in other modes setViewMode hides it.
     */
    @Override
    public void setViewEditing(boolean value) {

        //Report Layout
        if(activity.getMode()==1)
            reportLayout.setVisibility(View.GONE);
        else if (activity.getMode()==2)
            reportLayout.setVisibility(View.VISIBLE);


        companySelectionLayout.setClickable(value);
        comSelectButton.setClickable(value);
        comSelectButton.setFocusable(value);
        comSelectButton.setFocusableInTouchMode(value);

        name.setEditable(value);
        tv_index.setEditable(value);
        gst.setEditable(value);
        etNote.setEditable(value);
        discountTV.setEnabled(value);
        reqDigiSign.setEnabled(value);
        reqDigiSign.setFocusable(value);
        reqDigiSign.setFocusableInTouchMode(value);

        gstType.setEnabled(value);
        categorySpinner.setEnabled(value);
        customerTerm.setEnabled(value);

        customerTerm.setFocusable(value);
        customerTerm.setFocusableInTouchMode(value);

        gstLayout.setBackgroundResource(value? R.drawable.cornerborder_lightgree:R.color.transparent);
        categoryLayout.setBackgroundResource(value? R.drawable.cornerborder_lightgree:R.color.transparent);
        termLayout.setBackgroundResource(value? R.drawable.cornerborder_lightgree:R.color.transparent);

        // Hiding the button is what stops credit changes when the screen is read-only.
        bt_credit.setVisibility(value? View.VISIBLE : View.GONE);
    }

    /**
     * Rejects a discount that Double.parseDouble cannot read. In mode 1 it also rejects a code
     * while existedCodeList is not loaded, a code the code watcher did not accept, and a trimmed
     * code equal to an existing one.
     */
    @Override
    public boolean isAvailableEdit() {
        try{
            Double.parseDouble(discountTV.getText().toString());
        }catch (Exception e){
            TDToastView.makeText(ctx,"Error: Customer discount format error.", Toast.LENGTH_LONG, TDToastView.ERROR).show();
            return false;
        }

        //DUPCode
        if(activity.getMode()==1){
            if(existedCodeList==null){
                TDToastView.makeText(ctx, "Error: Customer codes are still loading", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
            if(!codeFormatAcceptable){
                TDToastView.makeText(ctx, "Error: Customer Code format error", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                return false;
            }
            String code=etCodeNew.getText().toString().trim();
            for(String cCode:existedCodeList) {
                if (cCode.equals(code)) {
                    TDToastView.makeText(ctx, "Error: Customer Code Already Existed", Toast.LENGTH_LONG, TDToastView.ERROR).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies the widgets back into viewcustomer, and expects isAvailableEdit to have returned
     * true, since discount and credit are parsed without a catch. In mode 1 the typed code is
     * used; in mode 2 the activity's existing code is kept. In any other mode the code is left as
     * it was.
     */
    @Override
    public void setValuetoCustomer(Customer viewcustomer) {
        if(activity.getMode()==1)
            viewcustomer.setCode(etCodeNew.getText().toString().trim());
        else if(activity.getMode()==2)
            viewcustomer.setCode(activity.getViewcustomer().getCode());

        viewcustomer.setCname(name.getText().toString().trim());

        viewcustomer.setRequestDigitalSignature(reqDigiSign.isChecked());
        viewcustomer.setCgsn(gst.getText().toString());
        viewcustomer.setDiscount(new BigDecimal(discountTV.getText().toString().trim()));
        viewcustomer.setGstType(gstType.getSelectedItemPosition());
        // Spinner positions index categoryList and termList directly, relying on the order kept by
        // registerAdapter.
        viewcustomer.setCateogryCode(categoryList.get(categorySpinner.getSelectedItemPosition()).getCode());
        viewcustomer.setDefaultTermCode(termList.get(customerTerm.getSelectedItemPosition()).getCode());
        // The index text goes through StrProcess.parseInt with -1 as its second argument.
        viewcustomer.setIndex(StrProcess.parseInt(tv_index.getText().toString(),-1));
        //for all companies is an empty string
        viewcustomer.setCompanyCode(selectedHolder.isForAll()?"":selectedHolder.getObject().getCode());
        viewcustomer.setcRemark(etNote.getText().toString());
        viewcustomer.setDisplayName(name.getText().toString().trim());
        // Credit comes from the label that the credit dialog updates, not from an input field.
        viewcustomer.setCcredit(Double.parseDouble(tv_credit.getText().toString()));
    }

    /**
     * Exposes the code field so the host can read it or change it directly.
     */
    public CleanableEditText getEtCodeNew() {
        return etCodeNew;
    }

    /**
     * Shows "All Company" for a for-all holder, otherwise the company name. The remark is shown
     * only for a specific company whose trimmed remark is not empty. In every other case it is
     * hidden and cleared so no stale text remains.
     */
    private void setCompanyInformation(SelectionModelHolder<MyCompany> holder) {
        tv_companyName.setText(holder.isForAll()?"All Company":holder.getObject().getMyCom_Name());
        boolean requestVisible=false;
        if(!holder.isForAll()){
            if(!holder.getObject().getRemark().trim().isEmpty()){
                requestVisible = true;
                tv_companyRemark.setText(holder.getObject().getRemark());
                tv_companyRemark.setVisibility(View.VISIBLE);
            }
        }
        if(!requestVisible) {
            tv_companyRemark.setVisibility(View.GONE);
            tv_companyRemark.setText("");
        }
    }

    /**
     * Scans existedCodeList for an exact, case-sensitive match. When the list is null it returns
     * false, so "not loaded" is treated the same as "already exists".
     */
    public boolean codeNotExist(String s) {
        if(existedCodeList !=null) {
            for (String code : existedCodeList)
                if (code.equals(s)) return false;
            return true;
        }
        Log.d("Add Customer Activity","existedCodeList is null");
        return false;
    }
    /**
     * Maps a stored company code back to its holder. An empty code returns the first holder. An
     * unknown code also returns the first holder and shows a toast naming the code. For-all
     * holders are skipped in the search, since they have no object to compare.
     */
    public SelectionModelHolder<MyCompany> findSelectHolder(String code) {
        if(code.isEmpty()) return company_selection_list.get(0);
        for (SelectionModelHolder<MyCompany> holder : company_selection_list) {
            if (! holder.isForAll()) {
                if (holder.getObject().getCode().equals(code)) return holder;
            }
        }
        TDToastView.makeText(ctx,"Cannot find Company With Code :\""+code+"\"",Toast.LENGTH_LONG).show();
        return company_selection_list.get(0);
    }

    /**
     * Mode 1 shows the new-code layout. Any other mode hides it and sets the activity title to
     * "Detail".
     */
    public void setViewMode(int mode) {
        if(mode == 1){
            new_layout.setVisibility(View.VISIBLE);
        }
        else{
            new_layout.setVisibility(View.GONE);
            getActivity().setTitle("Detail");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnMasterListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Loads every existing customer code off the main thread and finds the first unused numbered
     * code. It then offers that code in the code field.
     */
    private class LoadCustomersTask extends AsyncTask<String,Integer,String> {
        /**
         * The inner edit text of etCodeNew. It is filled in onPostExecute only if it is still
         * empty.
         */
        EditText text;
        /**
         * Written in doInBackground and read in onPostExecute, which runs after it, so no other
         * sync is needed.
         */
        String resultCode="";
        public void setEditText(EditText value){
            text=value;
        }
        @Override
        protected String doInBackground(String... params) {
            CustomerDAO dao=new CustomerDAO(ctx);
            // Assigning the shared field here makes codeNotExist and isAvailableEdit start working
            // once loading is done.
            existedCodeList=dao.getCustomerCodeArray();
            dao.close();
            // Default prefix. If the application's company or its sales prefix cannot be read, the
            // exception is swallowed and "C-" is kept.
            String prefix="C-";
            try {
                // Any "null" text in the sales prefix is removed before "-C-" is appended.
                prefix=((Data) activity.getApplication()).getMyCompany().getMyCOM_SALES_PREFIX().replace("null","")+"-C-";
            }catch (Exception e){}
            // Tries numbers 1, 2, 3, … padded to five digits until one is unused. For example,
            // with "C-00001" and "C-00002" taken, it stops at "C-00003". The loop always ends,
            // because the list is finite and each try uses a new number.
            for (int loc = 0; true; loc++) {
                resultCode=prefix+String.format("%05d",loc+1);
                boolean found=false;
                for(String code:existedCodeList)
                    if(code.equals(resultCode)) found=true;
                if(!found) break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            TDToastView.makeText(ctx,"Environment initialized. Please start entry.",Toast.LENGTH_LONG).show();
            Log.d("Activity Add Customers","Environment initialized, Please start entry");
            // The proposed code goes into the activity's customer even when the field already held
            // text.
            activity.getViewcustomer().setCode(resultCode);
            // setText fires the code watcher, which now sees the loaded list and sets
            // codeFormatAcceptable for the proposed code.
            if(text.getText().toString().isEmpty()) text.setText(resultCode);
            super.onPostExecute(s);
        }
    }
}
