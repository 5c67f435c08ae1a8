/*
 * Runs the Main MIDlet once in MicroEmulator's headless host, started on a daemon thread, and
 * checks its Menu by pressing keys and reading pixels from offscreen paints. startHost waits for
 * the first Menu. draw runs painting on the host's event thread and returns pixels without alpha,
 * which highlightedRow and firstShown read at fixed points. The tests share state in name order:
 * the highlight position, the listener and the current screen carry from one test into the next.
 */
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.*;

// The MIDlet runs in MicroEmulator's headless host; the tests press Menu's keys and read its painted pixels.
// One MIDlet serves them all, in name order: the start first, Quit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest implements MenuListener
{
static final int HIGHLIGHT = 0xCAFF70; // the highlight's middle line, y 60 in the first row

/**
 * Static because JUnit 4 makes a new instance for each test, while the host and its Menu live for
 * the whole class.
 */
static Menu menu;
static long started;
/**
 * A fresh instance per test starts this as null, which test6 relies on.
 */
String chosen;

public void menuAction(Menu menu, String result) { chosen = result; }

@BeforeClass
public static void startHost() throws Exception
{
  System.setProperty("java.awt.headless", "true");
  // Taken before the host starts, so test1 can check that at least 5000 ms pass before the menu
  // highlight appears.
  started = System.currentTimeMillis();
  Thread host = new Thread() {
    public void run() {
      // The 240 by 320 device matches the image size that draw and the pixel offsets assume.
      Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "--resizableDevice", "240", "320", "Main" });
    }
  };
  // As a daemon, the host thread cannot keep the JVM alive once the tests end.
  host.setDaemon(true);
  host.start();
  await(() -> Main.midlet != null && Display.getDisplay(Main.midlet).getCurrent() instanceof Menu);
  menu = (Menu) Display.getDisplay(Main.midlet).getCurrent();
}

static void await(Callable<Boolean> done) throws Exception
{
  long end = System.currentTimeMillis() + 15000;
  // Polls every 20 ms and fails the assertion after 15 s; any exception thrown by done propagates
  // to the test.
  while (!done.call()) { assertTrue(System.currentTimeMillis() < end); Thread.sleep(20); }
}

// Paints on the host's event thread, where its own repaints run: its Graphics share one colour cache.
static int[] draw(Consumer<Graphics> painter) throws Exception
{
  FutureTask<int[]> job = new FutureTask<>(() -> {
    Image image = Image.createImage(240, 320);
    painter.accept(image.getGraphics());
    int[] rgb = new int[240 * 320];
    image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
    // Drops the alpha byte so pixels compare directly with 0xRRGGBB constants.
    for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xffffff;
    return rgb;
  });
  Display.getDisplay(Main.midlet).callSerially(job);
  return job.get(15, TimeUnit.SECONDS);
}

static int[] paint(Menu m) throws Exception { return draw(m::paint); }

// the highlighted one of the six rows, -1 for none
static int highlightedRow(Menu m) throws Exception
{
  int[] rgb = paint(m);
  // Samples x 200 at y 60 + 40 * row, so row 2 reads index 140 * 240 + 200 = 33800.
  for (int row = 0; row < 6; row++) if (rgb[(60 + 40 * row) * 240 + 200] == HIGHLIGHT) return row;
  return -1;
}

static void press(Menu m, int... keys) { for (int key : keys) m.keyPressed(key); }

@Test
public void test1StartShowsLogoThenMenu() throws Exception
{
  await(() -> paint(menu)[0] == 0); // black once loading has shown the logo
  assertEquals(0x808080, paint(menu)[160 * 240 + 120]);
  // Keys pressed while the logo shows must neither move the highlight nor choose anything, since
  // row 0 is expected afterwards.
  press(menu, -2, -4, -5);
  await(() -> highlightedRow(menu) >= 0);
  assertTrue(System.currentTimeMillis() - started >= 5000);
  assertEquals(0, highlightedRow(menu));
}

@Test
public void test2KeysMoveAndWrap() throws Exception
{
  press(menu, Menu.KEY_NUM8); assertEquals(1, highlightedRow(menu));
  press(menu, -2); assertEquals(2, highlightedRow(menu));
  press(menu, -4); assertEquals(3, highlightedRow(menu));
  // The wrap from row 3 to row 0 shows this menu has four items.
  press(menu, -2); assertEquals(0, highlightedRow(menu));
  press(menu, -1); assertEquals(3, highlightedRow(menu));
  press(menu, Menu.KEY_NUM2); assertEquals(2, highlightedRow(menu));
  press(menu, -3); assertEquals(1, highlightedRow(menu));
}

@Test
public void test3FireChoosesHighlightedItem()
{
  menu.setMenuListener(this);
  press(menu, -5); assertEquals("Info", chosen); // where test2 left the highlight
  press(menu, -2, Menu.KEY_NUM5); assertEquals("Create level", chosen);
  press(menu, -2, -6); assertEquals("Load level", chosen);
  menu.setMenuListener(Main.midlet);
}

@Test
public void test4CrashShowsErrorForm() throws Exception
{
  // Called from a separate thread while the test waits for the Form to appear.
  new Thread() { public void run() { Main.midlet.crash("broken"); } }.start();
  await(() -> Display.getDisplay(Main.midlet).getCurrent() instanceof Form);
  Form form = (Form) Display.getDisplay(Main.midlet).getCurrent();
  assertEquals("Error!!!", form.getTitle());
  assertEquals("broken", ((StringItem) form.get(0)).getText());
}

@Test
public void test5LongListScrollsAndWraps() throws Exception
{
  Image[] icons = new Image[8];
  String[] items = new String[8];
  for (int i = 0; i < 8; i++) {
    int[] rgb = new int[32 * 32];
    // Filling each icon with i + 1 keeps it off black and lets firstShown recover the item index
    // by subtracting 1.
    Arrays.fill(rgb, i + 1);
    icons[i] = Image.createRGBImage(rgb, 32, 32, false);
    items[i] = "" + i;
  }
  Menu m = new Menu();
  m.setMenu("label", "left", "right", items, icons);
  // Five downs reach item 5 in the last row; two more keep that row and scroll, putting item 2
  // first; one more wraps to item 0 at the top.
  press(m, -2, -2, -2, -2, -2);
  assertEquals(5, highlightedRow(m));
  assertEquals(0, firstShown(m));
  press(m, -2, -2);
  assertEquals(5, highlightedRow(m));
  assertEquals(2, firstShown(m));
  press(m, -2);
  assertEquals(0, highlightedRow(m));
  assertEquals(0, firstShown(m));
  press(m, -1);
  assertEquals(5, highlightedRow(m));
  assertEquals(2, firstShown(m));
  press(m, -1, -1, -1, -1, -1, -1);
  assertEquals(0, highlightedRow(m));
  assertEquals(1, firstShown(m));
}

// the item whose icon stands in the first row
static int firstShown(Menu m) throws Exception { return paint(m)[50 * 240 + 10] - 1; }

@Test
public void test6SelectionBeforeListenerIsDropped()
{
  Menu m = new Menu();
  m.setMenu("label", "left", "right", new String[] { "a" }, new Image[1]);
  // This fire has no listener, and the assertion after setting one shows it is dropped rather than
  // queued.
  press(m, -5);
  m.setMenuListener(this);
  assertNull(chosen);
  press(m, -5);
  assertEquals("a", chosen);
}

@Test
public void test7GradientRunsFromFirstToSecondColour() throws Exception
{
  // 143, 188, 143 is 0x8FBC8F and 28, 28, 28 is 0x1C1C1C, the two colours checked at y 0 and y 40.
  int[] rgb = draw(g -> menu.gradient(g, 143, 188, 143, 28, 28, 28, 0, 0, 240, 40));
  assertEquals(0x8FBC8F, rgb[0]);
  assertEquals(0x1C1C1C, rgb[40 * 240]);
}

@Test
public void test9RightSoftKeyQuits() throws Exception
{
  // Runs last by name order, because quitting ends the shared MIDlet, after which the bridge holds
  // no context for it.
  press(menu, -7);
  assertNull(MIDletBridge.getMIDletContext(Main.midlet));
}
}
