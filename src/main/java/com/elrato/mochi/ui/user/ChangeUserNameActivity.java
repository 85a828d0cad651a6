/*
 * Lets the user edit their nickname and save it to the server. onCreate prefills the field from
 * the "name" extra and shows a warning label when the "isConflict" extra is true. The first tap on
 * or edit of the field hides the warning again. The save menu item trims the text and sends it in
 * an UpdateUserInfoRequest through the spice manager, with a progress dialog up for the whole
 * request. On a successful response it updates the locally stored user, posts PersonEvent, hands
 * the name back to the caller and finishes.
 */
package com.elrato.mochi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.elrato.mochi.R;
import com.elrato.mochi.core.LocalSession;
import com.elrato.mochi.event.PersonEvent;
import com.elrato.mochi.model.User;
import com.elrato.mochi.network.user.UpdateUserInfoRequest;
import com.elrato.mochi.ui.base.BaseActivity;
import com.elrato.mochi.ui.view.MyProgressDialog;

import de.greenrobot.event.EventBus;

public class ChangeUserNameActivity extends BaseActivity{

    private EditText ed_checkout_editName;
    private TextView tv_checkout_warn;
    /**
     * Shown as soon as save is tapped and dismissed on every exit path of the save flow.
     */
    private MyProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_changeusername);
        setTitle("昵称");
        mProgressDialog=new MyProgressDialog(this);
        tv_checkout_warn = (TextView) findViewById(R.id.tv_checkout_warn);
        ed_checkout_editName = (EditText) findViewById(R.id.ed_checkout_editName);
        // The caller passes the name currently shown for the user, so the field starts with the
        // existing nickname.
        String name1 = getIntent().getStringExtra("name");
        boolean isConflict=getIntent().getBooleanExtra("isConflict", false);
        // The warning is only ever made visible here; whether it starts hidden depends on the
        // layout.
        if (isConflict) {
            tv_checkout_warn.setVisibility(View.VISIBLE);
        }
        ed_checkout_editName.setText(name1);
        ed_checkout_editName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_checkout_warn.setVisibility(View.INVISIBLE);
            }
        });
        // The listener is attached after setText above, so prefilling the field does not count as
        // an edit and does not hide a conflict warning.
        ed_checkout_editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_checkout_warn.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.left_checkloginname_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The dialog is shown before validation, so the empty-name branch must dismiss it as well.
        if (item.getItemId() == R.id.myItemSave) {
            mProgressDialog.show();
            // Trimming means input of only spaces, e.g. "   ", becomes "" and takes the empty-name
            // branch without a request.
            final String sendServerName=ed_checkout_editName.getText().toString().trim();
            if(!TextUtils.isEmpty(sendServerName)) {
                UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest();
                updateUserInfoRequest.setName(sendServerName);
                getSpiceManager().execute(updateUserInfoRequest, new RequestListener<UpdateUserInfoRequest.Response>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if(mProgressDialog!=null) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(getApplication(), "请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestSuccess(UpdateUserInfoRequest.Response response) {
                        if(mProgressDialog!=null) {
                            mProgressDialog.dismiss();
                        }
                        // A null or unsuccessful response only dismisses the dialog; the screen
                        // stays open with the edited text.
                        if (response != null) {
                            if (response.isSuccess()) {
                                EventBus.getDefault().post(new PersonEvent());
                                // The stored user is updated only after the server accepts the
                                // name, so local and server state stay in step.
                                User user = LocalSession.getInstance().getCurrentUser();
                                user.name = sendServerName;
                                LocalSession.getInstance().saveCurrentUser(user);
                                tv_checkout_warn.setVisibility(View.INVISIBLE);
                                Intent data = new Intent();
                                data.putExtra("intentResourceName", sendServerName);
                                // The caller reads "intentResourceName" from this result when
                                // handling its request code 4.
                                setResult(4, data);
                                mProgressDialog.dismiss();
                                finish();
                            }
                        }
                    }
                });
            }else {
                Toast.makeText(getApplication(), "名字不能为空", Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        }
        // Every item, including save, also goes through the base class handling.
        return super.onOptionsItemSelected(item);
    }
}
