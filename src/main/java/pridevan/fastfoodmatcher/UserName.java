package pridevan.fastfoodmatcher;

import android.app.Activity;

public class UserName extends Activity {
}
