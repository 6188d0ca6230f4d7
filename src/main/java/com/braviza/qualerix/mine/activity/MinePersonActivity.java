/*
 * Shows and edits the signed-in user's nickname, gender and birthday, and also offers password
 * reset and logout. onCreate sets up the views, asks the AccountPresenter for the profile, and the
 * presenter answers through the onGetUserInfo, onUpdateUserInfo and onOutLogin callbacks. Each
 * edit dialog only rewrites the on-screen TextView. Nothing reaches the presenter until the header
 * save button sends all three trimmed values together. The birthday dialog keeps its three pickers
 * in fields, so monthTypeToDay can resize the day list whenever the year or month changes.
 */
package com.braviza.qualerix.mine.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.qualerix.mobile.sdk.bean.SDKUserInfo;
import com.braviza.qualerix.R;
import com.braviza.qualerix.account.AccountBaseActivity;
import com.braviza.qualerix.account.presenter.AccountPresenter;
import com.braviza.qualerix.account.view.activity.AccountOptionActivity;
import com.braviza.qualerix.account.view.activity.AccountResetPwdActivity;
import com.braviza.qualerix.common.utils.AppManagerDelegate;
import com.braviza.qualerix.common.utils.DensityUtil;
import com.braviza.qualerix.common.utils.GetCurrentTime;
import com.braviza.qualerix.common.utils.ToastUtil;

import java.util.Objects;

public class MinePersonActivity extends AccountBaseActivity {

    /**
     * Attached to this activity in onCreate, which routes the presenter's results back into the
     * overridden callbacks below.
     */
    private AccountPresenter presenter;

    private ImageView header_back;
    private TextView header_title;
    private TextView header_save;
    private TextView user_nick;
    private TextView user_sex;
    private TextView user_birthday;
    private ConstraintLayout userName;
    private ConstraintLayout userSex;
    private ConstraintLayout userBirthday;
    private ConstraintLayout userPwd;
    private LinearLayout outLogin;

    /**
     * The order matters: views must be looked up before getUserInfo, whose success callback writes
     * into them, and before doClick attaches listeners to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_avtivity_person);
        presenter = new AccountPresenter();
        presenter.attachView(this);
        initHeader();
        initViews();
        getUserInfo();
        doClick();
    }

    private void initHeader() {
        header_save = findViewById(R.id.header_save);
        header_back = findViewById(R.id.header_back_left);
        header_title = findViewById(R.id.header_title);
        header_save.setVisibility(View.VISIBLE);
        header_back.setVisibility(View.VISIBLE);
        header_title.setText("个人设置");
    }

    private void initViews() {
        user_nick = findViewById(R.id.tv_user_nick);
        user_sex = findViewById(R.id.tv_user_sex);
        user_birthday = findViewById(R.id.tv_user_birthday);

        userName = findViewById(R.id.cl_user_nick);
        userSex = findViewById(R.id.cl_user_sex);
        userBirthday = findViewById(R.id.cl_user_birthday);
        userPwd = findViewById(R.id.cl_wifi_pwd);

        outLogin = findViewById(R.id.ll_outLogin);
    }

    private void getUserInfo() {
        presenter.getUserInfo();
    }

    /**
     * Fills the three rows with the fetched values; later dialog edits overwrite these texts in
     * place.
     */
    @Override
    public void onGetUserInfoSucceed(SDKUserInfo userInfo) {
        user_nick.setText(userInfo.getNickname());
        user_sex.setText(userInfo.getGender());
        user_birthday.setText(userInfo.getBirthday());
    }

    @Override
    public void onGetUserInfoFailed(String code, String msg) {
        ToastUtil.showShort(this, msg);
    }


    /**
     * Reads back whatever the rows currently show, so a row that was never edited is resent with
     * its loaded value.
     */
    private void saveUserInfo() {
        presenter.updateUserInfo(
                user_nick.getText().toString().trim()
                , user_sex.getText().toString().trim()
                , user_birthday.getText().toString().trim()
        );
    }

    @Override
    public void onUpdateUserInfoSucceed() {
        ToastUtil.showShort(this, "更新成功");
    }

    @Override
    public void onUpdateUserInfoFailed(String code, String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * Shows the logout toast, starts the account option screen, then asks AppManagerDelegate to
     * finish its tracked activities.
     */
    @Override
    public void onOutLoginSucceed() {
        ToastUtil.showShort(this, getString(R.string.setting_logout_success));
        Intent intent = new Intent(MinePersonActivity.this, AccountOptionActivity.class);
        startActivity(intent);
        AppManagerDelegate.getInstance().finishAllActivity();
    }

    @Override
    public void onOutLoginFailed(String code, String msg) {
        ToastUtil.showShort(this, msg);
    }


    /**
     * Bottom sheet with a text field prefilled from the nickname row; OK writes the trimmed text
     * back to the row, while Cancel or a tap outside discards it.
     */
    private void modifyNick() {
        Dialog nickDialog = new Dialog(this, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_nick_name, null);
        nickDialog.setContentView(contentView);
        // The inflated root's params are cast to margin params so the sheet spans the screen width
        // minus 16dp and sits 8dp above the bottom; the other dialogs repeat this setup.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        nickDialog.setCanceledOnTouchOutside(true);
        nickDialog.getWindow().setGravity(Gravity.BOTTOM);
        nickDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);

        EditText edit_nick_name = contentView.findViewById(R.id.et_nick_name);
        ImageView iv_delete = contentView.findViewById(R.id.iv_delete);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);

        edit_nick_name.setText(user_nick.getText().toString());

        String currentNick = edit_nick_name.getText().toString();
        // Puts the cursor after the last character; a 5-character nickname gets selection index 5.
        edit_nick_name.setSelection(currentNick.length());

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_nick.setText(edit_nick_name.getText().toString().trim());
                nickDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickDialog.dismiss();
            }
        });

        // Clearing only empties the field; the row keeps its old text unless OK is pressed
        // afterwards.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_nick_name.setText("");
            }
        });

        nickDialog.show();
    }

    /**
     * Same bottom-sheet pattern with a two-entry picker whose value is an index into sexArray.
     */
    private void modifySex() {
        Dialog sexDialog = new Dialog(this, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_user_sex, null);
        sexDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        sexDialog.setCanceledOnTouchOutside(true);
        sexDialog.getWindow().setGravity(Gravity.BOTTOM);
        sexDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);

        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);
        NumberPickerView np_user_sex = contentView.findViewById(R.id.np_user_sex);

        String[] sexArray = {"男", "女"};
        np_user_sex.setDisplayedValues(sexArray);
        np_user_sex.setMinValue(0);
        np_user_sex.setMaxValue(sexArray.length - 1);
        // Starts on index 1, the second entry, whatever gender the row currently shows.
        np_user_sex.setValue(sexArray.length - 1);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the displayed label, not the index, so the row and the later save carry
                // the text itself.
                user_sex.setText(np_user_sex.getContentByCurrValue().trim());
                sexDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sexDialog.dismiss();
            }
        });
        sexDialog.show();
    }

    /**
     * Kept as fields rather than locals because monthTypeToDay reads year and refreshes day
     * outside modifyBirthday; they are replaced each time the birthday dialog opens.
     */
    private NumberPickerView year;
    private NumberPickerView month;
    private NumberPickerView day;

    private void modifyBirthday() {
        Dialog birthdayDialog = new Dialog(this, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_user_birthday, null);
        birthdayDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        birthdayDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(birthdayDialog.getWindow()).setGravity(Gravity.BOTTOM);
        birthdayDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);

        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);

        year = contentView.findViewById(R.id.year);
        month = contentView.findViewById(R.id.month);
        day = contentView.findViewById(R.id.day);


        // Year choices run from 1970 up to the year GetCurrentTime reports, and month choices from
        // 1 to 12, both as display strings.
        String[] yearArray = GetCurrentTime.numberRange(1970, GetCurrentTime.getYear());
        String[] monthArray = GetCurrentTime.numberRange(1, 12);

        year.setDisplayedValues(yearArray);
        year.setMinValue(0);
        year.setMaxValue(yearArray.length - 1);
        // Both pickers start on their last entry, so the dialog opens on the current year and the
        // twelfth month, not on the saved birthday.
        year.setValue(yearArray.length - 1);

        month.setDisplayedValues(monthArray);
        month.setMinValue(0);
        month.setMaxValue(monthArray.length - 1);
        month.setValue(monthArray.length - 1);

        // Picker values are 0-based indexes, so adding 1 gives the month number; the initial index
        // 11 passes 12 and the day list gets 31 entries. This call must come after year is
        // assigned, since the February case reads it.
        monthTypeToDay(month.getValue() + 1);


        year.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                String[] content = picker.getDisplayedValues();
                // Subtracting the minimum turns the picker value into an array index; with minimum
                // 0 the value is used directly, so value 3 picks the fourth year string.
                String currentYear = content[newVal - picker.getMinValue()];

                // A year change can only alter February's length, so for any other month the day
                // list is left as it is.
                if (month.getValue() + 1 == 2) {
                    // February gets 29 days when leapYearRule returns 1 or 3 for the chosen year, and 28
                    // otherwise.
                    if ((GetCurrentTime.leapYearRule(Integer.parseInt(currentYear)) == 1) ||
                            (GetCurrentTime.leapYearRule(Integer.parseInt(currentYear)) == 3)) {
                        day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 29));
                    } else {
                        day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 28));
                    }
                }
            }
        });

        month.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {

                String[] content = picker.getDisplayedValues();
                // Parses the displayed month string and lets monthTypeToDay rebuild the day list;
                // for February it reads the currently selected year.
                String currentMonth = content[newVal - picker.getMinValue()];
                monthTypeToDay(Integer.parseInt(currentMonth));
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the three displayed strings with the year, month and day characters;
                // displayed values 1990, 5 and 12 give 1990年5月12日.
                String data = year.getContentByCurrValue() + "年" +
                        month.getContentByCurrValue() + "月" +
                        day.getContentByCurrValue() + "日";
                user_birthday.setText(data.trim());
                birthdayDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayDialog.dismiss();
            }
        });
        birthdayDialog.show();
    }

    /**
     * Confirmation sheet; only OK calls the presenter, and the result arrives through
     * onOutLoginSucceed or onOutLoginFailed.
     */
    private void outLogin() {
        Dialog outLoginDialog = new Dialog(this, R.style.BottomDialog_music);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        outLoginDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        outLoginDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(outLoginDialog.getWindow()).setGravity(Gravity.BOTTOM);
        outLoginDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation_music);
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        Button btn_ok = contentView.findViewById(R.id.btn_ok);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.outLogin();
                // The dialog closes right after the request is issued, without waiting for its
                // result.
                outLoginDialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outLoginDialog.dismiss();
            }
        });
        outLoginDialog.show();
    }


    /**
     * Connects the header and each row to its action; header back closes the screen without
     * sending any pending edits.
     */
    private void doClick() {
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        header_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveUserInfo();
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyNick();
            }
        });
        userSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifySex();
            }
        });
        userBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                modifyBirthday();
            }
        });
        userPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Password change is handled by a separate activity, started on top of this
                // screen.
                startActivity(new Intent(MinePersonActivity.this, AccountResetPwdActivity.class));
            }
        });
        outLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outLogin();
            }
        });
    }

    /**
     * Rebuilds the day picker for a month number from 1 to 12. The long months get 31 days; April,
     * June, September and November get 30. February gets 29 or 28 depending on leapYearRule of the
     * displayed year.
     */
    private void monthTypeToDay(int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 31));
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 30));
                break;
            case 2:
                // the picker value is an index, so read the displayed year itself
                int currentYear = Integer.parseInt(year.getContentByCurrValue());
                if ((GetCurrentTime.leapYearRule(currentYear) == 1) ||
                        (GetCurrentTime.leapYearRule(currentYear) == 3)) {
                    day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 29));
                } else {
                    day.refreshByNewDisplayedValues(GetCurrentTime.numberRange(1, 28));
                }
                break;
            // A number outside 1 to 12 leaves the day list unchanged.
            default:
                break;
        }
    }
}
