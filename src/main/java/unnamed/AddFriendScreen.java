/*
 * Builds an add-friend form with two text fields and a search button, then routes form commands by
 * which child is selected. The constructor lays out the form and hands it to setRoot. On a command
 * from the form, the first two slots open the canvas text editor with different codes. The third
 * slot shows the loading overlay and starts a FriendRequestThread on this screen. onShow re-runs
 * layout each time the screen appears.
 */
package unnamed;

public final class AddFriendScreen extends Screen
{
    private Component form;
    public TextField phoneField;
    public TextField nicknameField;
    private Button searchButton;
    
    public AddFriendScreen() {
        this.screenType = 2;
        this.title = "\u6dfb\u52a0\u597d\u53cb";
        (this.form = new Component()).setBounds(this.x, this.top, this.width, this.height);
        this.form.wrap = false;
        this.form.indent = 6;
        this.form.spacing = 8;
        this.font = Fonts.defaultFont;
        // Fields get four fifths of the form width, computed with a shift and a divide: a
        // 240-pixel form gives (240 << 2) / 5 = 192.
        final int fieldWidth = (this.form.width << 2) / 5;
        this.phoneField = new TextField("\u624b\u673a\u53f7\u7801:", this.font, fieldWidth);
        // The box is sized to the pixel width of an 11-digit sample string, so that many digits
        // fit.
        this.phoneField.setWidth(this.font.stringWidth("12332123432"));
        this.nicknameField = new TextField("\u6635\u79f0:", this.font, fieldWidth);
        final int labelWidth = this.phoneField.labelW;
        // maxBoxWidth uses the field's own label width before labelW is overwritten below. Copying
        // the phone label width then lines up both input boxes.
        this.nicknameField.maxBoxWidth = this.nicknameField.maxWidth - labelWidth - 5;
        this.nicknameField.labelW = labelWidth;
        this.nicknameField.setWidth(this.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a"));
        this.searchButton = new Button("\u641c\u7d22", this.font);
        this.form.add(this.phoneField);
        this.form.add(this.nicknameField);
        this.form.add(this.searchButton);
        this.form.setDefaultButton(this.searchButton);
        // Focus starts on the phone field.
        this.form.select(0);
        this.setRoot(this.form);
    }
    
    public final void onCommand(final Object source, final int index) {
        // The base handler runs for every source; only commands from the form go further.
        super.onCommand(source, index);
        if (source != this.form) {
            return;
        }
        // The cases follow the add order above: 0 phone field, 1 nickname field, 2 search button.
        switch (this.form.selectedIndex) {
            case 0: {
                GameManager.canvas.editText((byte)3);
                break;
            }
            case 1: {
                GameManager.canvas.editText((byte)6);
                break;
            }
            case 2: {
                GameManager.showLoading();
                // The request runs off the calling thread, with the loading overlay already
                // showing.
                new FriendRequestThread(this).start();
                break;
            }
        }
    }
    
    public final void onShow() {
        super.onShow();
        this.form.layout();
    }
    
    public final void returnToMain() {
        GameManager.canvas.nextPage = 5;
    }
}
