/*
 * Loads the logo and four menu icons from the JAR and shows the Menu canvas in logo mode. A
 * background thread then switches the canvas to the main list after five seconds and registers
 * this object as its listener. Chosen strings come back through menuAction, where only "Quit" ends
 * the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/// Java MIDlet /// МЭНЮ
public class Main extends MIDlet implements MenuListener
{

public Display display;
/**
 * Set in startApp, so it stays null until the platform first starts the MIDlet.
 */
public static Main midlet;
private Menu menu;

private Image logo;
private String[] main_list = { "New game", "Info", "Create level", "Load level" };
private Image[] main_icon = new Image[4];


public Main() {
  display = Display.getDisplay(this);
  menu = new Menu();
}

public void startApp()
 {
 midlet = this;
 
 try {
 logo = Image.createImage("/logo.png");
 main_icon[0] = Image.createImage("/play.png");
 main_icon[1] = Image.createImage("/info.png");
 main_icon[2] = Image.createImage("/create.png");
 main_icon[3] = Image.createImage("/load.png");
 } catch (Exception exc) { crash("Not load logo or main icons"+ exc.toString() ); }
 
 display.setCurrent(menu);
 menu.loading(logo);

  // Logo stays 5 s, on a thread of its own so that startApp returns; keys are ignored until setMenu
  // switches to list mode.
  new Thread() { public void run() {
  try { Thread.sleep(5000); } catch (Exception exc) {}

 menu.setMenu("DualRevers", "Select", "Quit",  main_list, main_icon);
 menu.setMenuListener(Main.this);
  } }.start();
 }
 
public void pauseApp() {}

public void destroyApp(boolean unconditional)
{
notifyDestroyed();
}

// вывод ошибок
public void crash(String err)
{
Form form = new Form("Error!!!");
form.append( err );
display.setCurrent(form);

try { Thread.sleep(10000); } catch (Exception exc) {}
}


// сами пункты меню
public void menuAction(Menu menu, String result)
{
      // "Quit" is the right label given to setMenu, so the right soft key is what reaches this.
      if (result.equals("Quit")) destroyApp(true);
}



}
