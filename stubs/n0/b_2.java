// Stand-in for com.afollestad.materialdialogs.DialogAction (n0.b_2): which dialog button was pressed.
package n0;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE
}
