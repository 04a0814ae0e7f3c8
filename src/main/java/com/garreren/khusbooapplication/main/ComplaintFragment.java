/*
 * Shows a complaint form whose contact fields are prefilled from shared preferences, validates the
 * entries on submit and posts them through the REST service. newInstance stores the page name in
 * the arguments. onCreate reads it back, and onActivityCreated puts it in the toolbar, while
 * onCreateView binds the views and fills the fields through updateUI. A submit first checks
 * connectivity through the hosting MainActivity, then call_complaints validates and enqueues the
 * request. When the server answers with code 1, the contact details are saved back to preferences
 * and the form is refreshed from them.
 */
package com.garreren.khusbooapplication.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garreren.khusbooapplication.MainActivity;
import com.garreren.khusbooapplication.R;
import com.garreren.khusbooapplication.rest.RestHandler;
import com.garreren.khusbooapplication.rest.model.ComplaintsRequest;
import com.garreren.khusbooapplication.rest.model.ComplaintsResponse;
import com.garreren.khusbooapplication.util.SharedPrefHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * make a complaint page
 */
public class ComplaintFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate to carry the toolbar title.
     */
    private static final String ARG_PAGE_NAME = "param1";

    /**
     * Holds the host activity, set in onCreateView; every cast to MainActivity assumes the
     * fragment is hosted by that class.
     */
    Context mContext;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.edt_namecompnay)
    EditText edt_namecompnay;
    @BindView(R.id.edt_email)
    EditText edt_email;
    @BindView(R.id.edt_phone)
    EditText edt_phone;
    @BindView(R.id.edt_message)
    EditText edt_message;
    @BindView(R.id.btn_submit)
    Button btn_submit;


    /**
     * Contact values last read from preferences by updateUI, used only to prefill the edit texts.
     */
    private String sd_name, sd_company,sd_email,sd_mobile;
    private String page_name;


    Unbinder unbinder;

    public ComplaintFragment() {
    }

    /**
     * Passing the name through arguments rather than a constructor lets it survive when the system
     * recreates the fragment with the no-arg constructor.
     */
    public static ComplaintFragment newInstance(String pageName) {
        ComplaintFragment fragment = new ComplaintFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE_NAME, pageName);
        Log.d("ComplaintFragment", "newInstance: " + pageName);
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the constructor is used directly; page_name then stays null
        // and the toolbar text is empty.
        if (getArguments() != null) {
            page_name = getArguments().getString(ARG_PAGE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complaint, container, false);
        // Binding has to happen before updateUI, which writes into the bound fields.
        unbinder = ButterKnife.bind(this, rootView);
        mContext = getActivity();

        updateUI();

        return rootView;
    }

    //--- show shared preferences data on edittext
    private void updateUI() {

        // A missing key yields "", so the fields start blank until a complaint has succeeded once.
        sd_name = SharedPrefHelper.getSharedPreferencesString(getActivity(), "name", "");
        sd_company = SharedPrefHelper.getSharedPreferencesString(getActivity(), "company", "");
        sd_email = SharedPrefHelper.getSharedPreferencesString(getActivity(), "email", "");
        sd_mobile = SharedPrefHelper.getSharedPreferencesString(getActivity(), "mobileno", "");

        edt_name.setText(sd_name);
        edt_namecompnay.setText(sd_company);
        edt_email.setText(sd_email);
        edt_phone.setText(sd_mobile);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so toolbar_title is already bound here.
        toolbar_title.setText(page_name);
    }

    @Override
    public void onDestroyView() {
        // Releases the bound view references so the fragment does not keep the destroyed view
        // hierarchy.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.btn_submit)
    public void onClick(View v) {
        Log.e("ComplaintFragment", "onClick: SUBMIT_CLICK");
        // Every value is trimmed before validation, so an entry of only spaces counts as empty.
        if (((MainActivity) mContext).isNetworkConnected()) {
            call_complaints(edt_name.getText().toString().trim(),
                    edt_namecompnay.getText().toString().trim(),
                    edt_email.getText().toString().trim(),
                    edt_phone.getText().toString().trim(),
                    edt_message.getText().toString().trim());

        } else {
            ((MainActivity) mContext).showMessage("No internet connection");
        }

    }

    /**
     * This is a method for validate condition and send details to host
     */
    public void call_complaints(final String name, final String companyname, final String email, final String phone, String message) {

        // Checks run in order and stop at the first failure, so only one message appears; an empty
        // name with a bad email reports just "Enter Name". The phone check counts characters only,
        // so "12345 67890" (11 characters) passes.
        if (name.equals("")) {
            ((MainActivity) mContext).showSnackBar("Enter Name");

        } else if (companyname.equals("")) {
            ((MainActivity) mContext).showSnackBar("Enter company name");

        } else if (!isValidEmail(email)) {
            ((MainActivity) mContext).showSnackBar("Please enter valid email");

        } else if (phone.length() < 10) {
            ((MainActivity) mContext).showSnackBar("Please enter valid phone number");

        } else if (message.equals("")) {
            ((MainActivity) mContext).showSnackBar("Enter message");

        } else {
            // The message goes to the server but, unlike the contact fields, is never stored in
            // preferences.
            ComplaintsRequest reqbody = new ComplaintsRequest(name, companyname, email, phone, message);
            final Call<ComplaintsResponse> complaints_call = RestHandler.getApiService().COMPLAINTS_CALL(reqbody);

            //**** called when clicked on the submit button ***
            ((MainActivity) mContext).showLoading();
            // The call runs asynchronously; the loading indicator shown above is hidden again in
            // each callback branch.
            complaints_call.enqueue(new Callback<ComplaintsResponse>() {
                @Override
                public void onFailure(Call<ComplaintsResponse> call, Throwable t) {
                    // Exceptions raised while updating the UI or logging are printed rather than
                    // propagated out of the callback.
                    try {
                        ((MainActivity) mContext).hideLoading();
                        ((MainActivity) mContext).showSnackBar("Network call failure");
                        Log.e("--> onFailure", t.getMessage());
                        t.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onResponse(Call<ComplaintsResponse> call, Response<ComplaintsResponse> response) {
                    // isSuccessful covers HTTP status only; success of the complaint itself is
                    // signalled by getResponseCode() returning 1.
                    if (response.isSuccessful()) {
                        try {
                            ((MainActivity) mContext).hideLoading();
                            if (response.body().getResponseCode() == 1) {
                                Log.d("--> onResponse", "Response body -> " + response.body());
                                ((MainActivity) mContext).showSnackBar(response.body().getMessage());
                                // Contact details are stored only after the server accepts the
                                // complaint, so the next visit prefills them.
                                SharedPrefHelper.putSharedPreferencesString(mContext, "name", name);
                                SharedPrefHelper.putSharedPreferencesString(mContext, "company", companyname);
                                SharedPrefHelper.putSharedPreferencesString(mContext, "email", email);
                                SharedPrefHelper.putSharedPreferencesString(mContext, "mobileno", phone);

                                // The response can arrive after the view is destroyed; without a
                                // view the bound fields must not be touched.
                                if (getView() != null) {
                                    edt_message.setText("");
                                    updateUI();
                                }

                            } else {
                                ((MainActivity) mContext).showSnackBar(response.body().getMessage());
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    } else {
                        // For a non-2xx status the snackbar reads, for example, "Response Error
                        // code : 500 - Internal Server Error", and the error body is read and
                        // logged.
                        try {
                            ((MainActivity) mContext).hideLoading();
                            ((MainActivity) mContext).showSnackBar("Response Error code : " + response.code() + " - " + response.message());
                            Log.e("--> onResponse", "error -> " + response.errorBody().string());
                        } catch (Exception e) {
                            Log.e("--> Exception", Log.getStackTraceString(e));
                        }

                    }
                }
            });

        }


    }
}
