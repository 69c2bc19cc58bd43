/*
 * Holds one shared instance of checks for names, Arabic text, e-mail addresses, phone numbers,
 * passwords, numbers and spinner choices, and each check returns true or false without keeping
 * state. The list variants of the e-mail and phone checks split one input on commas and spaces and
 * require every piece to pass. They also take a flag that decides the result for empty input.
 */
package com.zenmetix.oilView.Helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.zenmetix.oilView.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorHelper  {

    private static final ValidatorHelper ourInstance = new ValidatorHelper();

    public static ValidatorHelper getInstance() {
        return ourInstance;
    }

    private ValidatorHelper() {
    }

    public boolean isNameValid(String name){
        if(name!=null){
            // Counts UTF-16 chars, so a name needs at least four of them, and null is rejected.
            return name.length()>=4;
        }else {
            return false;
        }

    }

    public boolean validate_arabic(String value) {

        // (?s) lets the dot cross line breaks, so the result is true for any text that contains at
        // least one character from the Unicode Arabic block.
        return value.matches("(?s).*\\p{InArabic}.*");
    }


    public boolean isValidEmail(String target) {
        return !TextUtils.isEmpty(target)
                && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public boolean isValidEmail(String target,boolean UseArrayValidation,boolean allowNull) {
        // Null or empty input returns allowNull instead of being validated.
        if(TextUtils.isEmpty(target)){
            return allowNull;
        }
        String[] emails;
        if(UseArrayValidation){
            emails = target.split("(, )|( ,)|( )|(,)");
        }else {
            emails = new String[]{target};
        }
        for (String email:emails){
            // split drops trailing empty strings, but an empty piece in the middle, as from two
            // commas in a row, makes the check fail.
            if (TextUtils.isEmpty(email)) {
                return false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                return false;
            }
        }
        return true;
    }

    public boolean isValidPhoneNumber(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }
    public boolean isValidPhoneNumber(String target,boolean UseArrayValidation,boolean allowNull) {
        if(TextUtils.isEmpty(target)){
            return allowNull;
        }
        String[] phoneNumbers;
        if(UseArrayValidation){
            phoneNumbers = target.split("(, )|( ,)|( )|(,)");
        }else {
            phoneNumbers = new String[]{target};
        }
        for (String phone:phoneNumbers){
            // Unlike the e-mail list check, each piece is trimmed before it is matched against
            // Patterns.PHONE.
            if ((TextUtils.isEmpty(phone))||(!Patterns.PHONE.matcher(phone.trim()).matches())) {
                return false;
            }
        }
        return true;
    }

    public boolean isPasswordValid(String password){

        // in order to pass this validation it must have :
        // Minimum 8 characters, at least 1 letter, 1 lowercase letter, 1 number and 1 special character
        if(TextUtils.isEmpty(password)){
            return false;
        }

        if (password.length()<8) {
            return false;
        }

        Pattern letters = Pattern.compile("[A-z]");
        Pattern lowerCaseLetters = Pattern.compile("[a-z]");
        Pattern digits = Pattern.compile("[0-9]");
        Pattern specialCharacters = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]");

        Matcher matcherLetters = letters.matcher(password);
        Matcher matcherLowerCase = lowerCaseLetters.matcher(password);
        Matcher matcherDigits = digits.matcher(password);
        Matcher matcherSpecialCharacter = specialCharacters.matcher(password);

        // find() looks for one occurrence anywhere, and all four patterns must hit; "abcdefg1!"
        // passes, while "abcdefgh1" fails because it has no special character.
        return (matcherLetters.find())
                && (matcherLowerCase.find())
                && (matcherDigits.find())
                && (matcherSpecialCharacter.find());

    }

    public boolean isPasswordValid(String password,boolean isForSimplePasswordPolicy){
        if (isForSimplePasswordPolicy){
            if(TextUtils.isEmpty(password)){
                return false;
            }
            // The simple policy only needs six or more chars and checks no character classes.
            return (password.length()>=6);
        }else {
            return isPasswordValid(password);
        }
    }


    public boolean isValidString(String value) {
        return !TextUtils.isEmpty(value) ;
    }

    public boolean isBetweenRange(String value) {
        if(!TextUtils.isEmpty(value)){
            // parseInt throws NumberFormatException for text that is not an integer, and it is not
            // caught here. The accepted range is 1 to 100 inclusive, so "0" gives false and "100"
            // gives true.
            int valueInt=Integer.parseInt(value);
            if(valueInt>0
                    && valueInt<=100){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    public boolean isValidInteger(String value){
        // isDigitsOnly accepts only digit characters, so signs and decimal points fail: "-5" and
        // "1.0" are both false.
        return !TextUtils.isEmpty(value)
                && TextUtils.isDigitsOnly(value);
    }

    public boolean isFloat(String target,boolean allowZerosOrPositive){
        if (!TextUtils.isEmpty(target)){
            try {
                Float myFloat = Float.parseFloat(target);
                // With allowZerosOrPositive set, "-2.5" gives false and "0" gives true; without
                // it, any text that Float.parseFloat accepts passes.
                if(allowZerosOrPositive){
                    return myFloat>=0.0F;
                }else {
                    return true;
                }
            }catch (NumberFormatException nfe){
                return false;
            }
        }else {
            return false;
        }
    }

    public boolean isSpinnerSelectedItemValid(String selected, Context context){
        // Rejects exactly the text of the label_select string resource, and any other selection
        // counts as valid.
        return !selected.equals(context.getResources().getString(R.string.label_select));
    }


}
