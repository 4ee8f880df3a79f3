package id.ac.oblanor.silly.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;

import id.ac.oblanor.silly.activity.login.User;

/**
 * @desc manajemen session login
 */
public class SessionManager {
    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;
    private Context context;

    //create preference
    public SessionManager(Context context){
        // Every instance opened on "account" reads and writes the same stored values.
        preferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
        editor =preferences.edit();

        this.context = context;
    }

    /**
     * @desc membuat login session
     * @param user pemilik akun
     */
    public void createLoginSession(User user){
        editor.putBoolean("isLoggedIn", true);

        //using gson to convert to json
        Gson gson = new Gson();
        String data = gson.toJson(user);

        //save to local storage
        editor.putString("detail",data);

        // commit writes synchronously and blocks until the values are stored.
        editor.commit();
    }

    /**
     * @desc mengecek apakah pengguna login atau tidak
     * @return boolean
     */
    public boolean isLoggedIn(){
        return preferences.getBoolean("isLoggedIn", false);
    }

    /**
     * @desc mendapatkan informasi pemilik akun
     * @return User
     */
    public User getUser(){
        Gson gson = new Gson();
        String json = preferences.getString("detail","");

        return gson.fromJson(json, User.class);
    }

    /**
     * @desc logout
     */
    public void logout(){
        // Clears every key in "account", not only the login flag.
        editor.clear();
        editor.commit();

        Toast.makeText(context, "Keluar dari akun", Toast.LENGTH_SHORT).show();
    }
}
