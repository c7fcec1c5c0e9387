package TalsaLor;

import javax.swing.BorderFactory;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class VLCPlayerInternalFrame extends javax.swing.JInternalFrame {

    /**
     * Creates the internal frame without title bar and border.
     */
    public VLCPlayerInternalFrame() {
        initComponents();
        ((BasicInternalFrameUI)this.getUI()).setNorthPane(null);
        this.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Null layout, so the children and the content pane are positioned by the code that owns
        // the frame.
        getContentPane().setLayout(null);

        pack();
    }
}
