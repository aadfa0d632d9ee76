/*
 * Shows a text note in a non-modal dialog owned by a ViewmatFrame, with an OK button underneath.
 * The dialog is its own button listener, and both OK and the window close box dispose of it, so
 * each notice frees its window when dismissed.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Pops up a resizable window to display a text note with OK button.
 * The note window does not block rest of app.
 */
public class ViewmatNotice extends Dialog implements ActionListener {
    TextArea Note;
    Button ok;
    Panel pp;

    /* actionPerformed() */
    public void actionPerformed(ActionEvent e) {
        dispose();
    }

    /* constructor */
    ViewmatNotice(ViewmatFrame Theframe, String title, String text) {
        super(Theframe);
        // Non-modal, so the owner frame keeps taking input while the notice stays open.
        setModal(false);
        pp = new Panel(new FlowLayout());
        pp.setSize(550, 150);
        Note = new TextArea(text, 6, 58);
        pp.add(Note);
        ok = new Button("OK");
        pp.add(ok);
        ok.addActionListener(this);
        pp.validate();
        setSize(620, 220);
        add(pp);
        setTitle(title);
        setVisible(true);
        // Called after the dialog is sized and shown, so the owner places it by its final size.
        Theframe.centerComp(this);
        addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                                dispose();
                        }
        });
    }
}
