/*
 * Full-screen canvas drawn in one of three modes held in flag: 0 draws nothing, 1 shows a logo on
 * black, and 2 shows a titled, scrolling icon list between gradient header and footer bars.
 * loading and setMenu switch the mode. keyPressed moves the highlight only in list mode and passes
 * the highlighted item, or the right label, to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Java MIDlet
public class Menu extends Canvas 
{

private MenuListener midlet;

private Image logo;

private int w,h;
/**
 * y_kur is the highlighted row's y, y_list the first item's y, num_kur the 1-based selection.
 */
private int y_kur,num_kur,y_list;
private int h_kur,h_menu,h_label;
private int flag;

private float redstep, greenstep, bluestep;

private Font labelFont ,itemFont;

private String menu_label;

private String menu_left;

private String menu_right;

private String[] menu_list;
private Image[] menu_icons;

private boolean menu_return = false;

// инициализация
public Menu()
 {
  setFullScreenMode(true);
 
  w = getWidth();
  h = getHeight();

  labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  itemFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
  
  flag = 0;

  h_kur = 40;
  h_label = 40;
  // The list band is what remains after a header and a footer of h_label each; with h=320 that is
  // 240 pixels, room for six 40-pixel rows.
  h_menu = h - h_label*2;

  y_kur = h_label;
  y_list = h_label;
  num_kur = 1;
  }
 
// отрисовка
public void paint(Graphics g)
{
// гениальное лого
if (flag == 1)
{
 g.setColor(0,0,0);
 g.fillRect(0,0,w,h);
    
 g.drawImage(logo,w/2,h/2,Graphics.VCENTER|Graphics.HCENTER);
 g.setFont(labelFont);
 g.setColor(255,255,0);
 g.drawString("PixelForge",w/2,h/2+logo.getHeight()/2,Graphics.TOP|Graphics.HCENTER);
 }

// основное меню
if (flag == 2)
{
 gradient(g,143,188,143,28,28,28,0,0,w-1,h_label);
 gradient(g,143,188,143,28,28,28,0,h-h_label,w,h_label);
 gradient(g,85,107,47,162,205,90,0,h_label,w,h_menu );

 g.setColor(0xffffff);
 g.drawRect(0,0,w-1,h_label-1);
 g.drawRect(0,h-h_label,w-1,h_label-1);

 g.setColor(255,255,0);
 g.setFont(labelFont);
 g.drawString(menu_label,w/2,1,Graphics.TOP|Graphics.HCENTER);
 g.drawString(menu_left,3,h-5,Graphics.BASELINE|Graphics.LEFT);
 g.drawString(menu_right,w-5,h-5,Graphics.BASELINE|Graphics.RIGHT);
 g.drawString(" "+num_kur, 0, h-70, Graphics.TOP|Graphics.LEFT);
 
 g.setClip(0,h_label,w,h_menu);
 g.setFont(itemFont);
 // The highlight bar is two half-height gradients that meet in its middle, and it is drawn before
 // the text so the text stays on top.
 gradient(g,85,107,47,202,255,112,0,y_kur,w,h_kur/2);
 gradient(g,202,255,112,85,107,47,0,y_kur+h_kur/2,w,h_kur/2 );
 g.setColor(0xffffff);
 for (int i=0; i<menu_list.length; i++) 
 {
  // A row is highlighted only when its y lands exactly on y_kur, so the two must stay a whole
  // number of h_kur apart.
  if (y_list+h_kur*i == y_kur)
  {
   g.setColor(0); 
   g.drawString(menu_list[i],40,y_list+h_kur*i,Graphics.TOP|Graphics.LEFT);
   g.setColor(0xffffff);
  }
  else g.drawString(menu_list[i],40,y_list+h_kur*i,Graphics.TOP|Graphics.LEFT);
  g.drawImage(menu_icons[i],2,y_list+h_kur*i+2,Graphics.TOP|Graphics.LEFT);
 }
 g.setClip(0,0,w,h);
}
}

// управление
protected void keyPressed(int key)
{
 if (flag == 2)
 {
  if (key == -7 || key == 7) menuReturn(menu_right);
  if (key == KEY_NUM8 || key == -4 || key == -2)
  {
   y_kur += h_kur; num_kur++;
   // Moving past the band's last row scrolls the list up one row, and moving past the last item
   // wraps to the top. With four items, down on item 4 gives num_kur 5, which resets all three
   // values.
   if (y_kur > h_menu+h_label-h_kur || num_kur > menu_list.length) 
   { y_kur -= h_kur; y_list -= h_kur;
    if (num_kur > menu_list.length) { y_kur = h_label; y_list = h_label; num_kur = 1; }
   }
  }
  if (key == KEY_NUM2 || key == -3 || key == -1)
  {
   y_kur -= h_kur; num_kur--;
   if (y_kur < h_label) 
   { y_kur += h_kur; y_list += h_kur;
    // Wrapping up from item 1 selects the last item. If every item fits in the band, the list is
    // anchored at the top; otherwise its end is aligned with the band's bottom. With h=320 and
    // four items, 4 < 6, so y_kur becomes 40+3*40=160.
    if (num_kur < 1) 
    { y_kur = h_menu - h_kur + h_label; num_kur = menu_list.length;
     if (num_kur < h_menu/h_kur) { y_list = h_label; y_kur = h_label + (num_kur - 1) * h_kur;}
     else y_list = h_menu + h_label - menu_list.length*h_kur;
    }
   }
  }
  repaint(0,h_label,w,h_menu);
  if (key == KEY_NUM5 || key == -5 || key == -6) menuReturn (menu_list[num_kur-1]);
 }
}

// лого на меню
public void loading (Image logo)
{
this.logo = logo;
flag = 1;
repaint();
}

// вид меню
public void setMenu(String label, String left, String right, String[] list, Image[] icons)
{
menu_list = list;
menu_icons = icons;
menu_label = label;
menu_left = left;
menu_right = right;
flag = 2;
repaint();
}

// градиент
public void gradient(Graphics g,int red1,int green1,int blue1,
                                 int red2,int green2,int blue2,
                                 int x_grad,int y_grad, int w_grad, int h_grad)
{
        // The per-row step is a float, so 143 to 28 over 40 rows steps by -2.875 and row 40
        // reaches exactly 28.
        redstep = (float) (red2-red1) / h_grad;
        greenstep = (float) (green2-green1) / h_grad;
        bluestep = (float) (blue2-blue1) / h_grad;

        for (int i = 0; i<h_grad+1; i++) 
        {
                g.setColor((int)(red1+redstep*i), 
                           (int)(green1+greenstep*i), 
                           (int)(blue1+bluestep*i));
                           
                // h_grad+1 lines are drawn, covering both end rows, and w_grad is used as the
                // line's end x, not as a width.
                g.drawLine(x_grad,y_grad+i,w_grad,y_grad+i);
        }
}

// слушатель
public void setMenuListener( MenuListener midlet)
{                                        
  // Until this is called, menuReturn drops every selection.
  menu_return = true;
  this.midlet = midlet;
}


private void menuReturn(String strReturn) {
  if (menu_return) midlet.menuAction(this, strReturn);
}



}
