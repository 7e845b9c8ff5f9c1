/*
 * An amount input that watches its own text, reshaping each edit into a money format and using
 * fake bold once text is present. Every constructor registers both callbacks through init.
 */
package com.milania.hbd.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class MoneyEditText extends EditText implements TextWatcher {
    public MoneyEditText(Context context) {
        super(context);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int after) {

        if(s.toString().contains(".")){
            if(s.length()-1-s.toString().indexOf(".")>2){
            // A leading point with five or more digits after it clears the field, so ".12345"
            // becomes empty, while "12.345" is cut to "12.34".
            if(s.toString().startsWith(".")&&s.length()>5){
            	setText("");
            	return;
            }else{
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".")+3);
                setText(s);
                setSelection(s.length());
            }
            }
        }
        // A lone point becomes "0." with the cursor after it.
        if(s.toString().trim().substring(0).equals(".")){
            s = "0" + s;
            setText(s);
            setSelection(2);
        }

        // A leading zero may only be followed by a point: "07" is reset to "0".
        if(s.toString().startsWith("0")
                && s.toString().trim().length()>1){
            if(!s.toString().substring(1,2).equals(".")){
                setText(s.subSequence(0, 1));
                setSelection(1);
                return;
            }
        }
        // Without a point, only the first six characters are kept.
        if(s.toString().trim().length()>6  && !s.toString().trim().contains(".")){
            setText(s.subSequence(0, 6));
            setSelection(6);
        }
    }




    @Override
    public void afterTextChanged(Editable s) {
    	// Bold is on for any text except a leading point with five or more characters after it,
    	// matching the case onTextChanged clears; an empty field is normal weight.
    	if(s.length()>0){
	    	if(s.toString().startsWith(".")&&s.length()>5){
	    		getPaint().setFakeBoldText(false);//设置字体为细体
	    	}else{
	    		// 设置字体加粗
		        Paint paint = getPaint();
		        paint.setFakeBoldText(true);
	    	}
    	}else{
    		getPaint().setFakeBoldText(false);
    	}
    }
   

}
