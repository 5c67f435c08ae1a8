/**
 * Callback receiving the menu and the string the user chose.
 */
public interface MenuListener
{
public void menuAction(Menu menu, String result);
}
