/*
 * Shows a Swing console window and runs the game server behind it. The static block picks the look
 * and feel before any component exists. Then main builds the frame, shows it on the event thread,
 * wraps the frame's text area and command field in a ServerConsole, and builds a ServerKernel
 * around that console. It then initializes the kernel, attaches an OscarsMassacre game and blocks
 * in run. Closing the window asks the static kernel to stop its loop, and main then shuts the
 * kernel down and disposes the frame. The static console and kernel are shared by main, the key
 * handler, executeCommand and WindowCleanup.
 */
package oscar.network.server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

import org.solnotec.core.ServerKernel;
import org.solnotec.core.exception.MyriadException;
import org.solnotec.core.impl.AbstractConsole;

import oscar.OscarsMassacre;

/**
 * Console window that hosts and runs the game server.
 */
public class OscarServer extends JFrame {

    private JPanel          panel_1;

    private JTextArea       consoleTextArea;
    private JScrollPane     textAreaScrollPane;
    private JTextField      consoleCommandTextField;
    private JButton         execButton;
    private JButton         clearButton;
    private JPanel          panel;

    /**
     * Static so that the instance listeners and the static main all reach the same console and
     * kernel; both stay null until main assigns them.
     */
    private static AbstractConsole   console;
    private static ServerKernel      kernel;
    
    private static final long serialVersionUID = -3443404881260265182L;
	static {
		String nativeLF = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(nativeLF);
		} catch (Exception e) {
			System.err.println("Unable to set native look and feel: " + nativeLF + "; Using default");
			String javaLF = UIManager.getCrossPlatformLookAndFeelClassName();
			try {
				UIManager.setLookAndFeel(javaLF);
			} catch (Exception e2) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		final OscarServer frame = new OscarServer();

		// Showing the window is queued on the event dispatch thread, and main carries on at once
		// without waiting for it.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Needs the frame's text area and command field, which the constructor has already
		// created, so the frame must be built first.
		console = new ServerConsole(frame.consoleTextArea, frame.consoleCommandTextField);
		kernel = new ServerKernel(console);

		try {

			// Relative to the working directory, with backslash separators; a first command-line
			// argument replaces it.
			String config = ".\\server\\config.cfg";
			
			if (args.length > 0) {
				config = args[0];
			}
			
			// The cvar registry is passed at initialize, before the game is attached.
			kernel.initialize(config, OscarsMassacre.cvarRegistry);
			kernel.attachGame(new OscarsMassacre());
	
			// Blocks until the game loop ends, for example after WindowCleanup calls stopGameLoop.
			kernel.run();
		} catch (Exception e) {
			e.printStackTrace();
			// The error reaches both stderr and the server console; the return still passes
			// through the finally block.
			kernel.printL(e.getClass().getSimpleName() + " - " + e.getMessage());
			return;
		} finally {
			// Runs after both a normal end and a failure, so the kernel is shut down and the
			// window disposed either way.
			kernel.shutdown();
			frame.dispose();
		}
	}

    /**
     * Create the frame.
     */
    public OscarServer() {
        getContentPane().setLayout(new GridLayout(1, 0));
        
        addWindowListener(new WindowCleanup());
        
        setTitle("Oscar Server");
        setBounds(100, 100, 500, 426);
        // The close button does not dispose the window; WindowCleanup only stops the loop, and
        // main disposes the frame after kernel shutdown.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        
        panel = new JPanel();
        panel.setLayout(new GridLayout(1, 0));
        getContentPane().add(panel);
        
        consoleTextArea = new JTextArea();
        consoleTextArea.setEditable(false);
        consoleTextArea.setBorder(new BevelBorder(BevelBorder.RAISED));
        consoleTextArea.setForeground(Color.YELLOW);
        consoleTextArea.setBackground(Color.BLUE);
        consoleTextArea.setBounds(10, 10, 472, 311);
        
        textAreaScrollPane = new JScrollPane(consoleTextArea);
        textAreaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        textAreaScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        panel.add(textAreaScrollPane);
        
        panel_1 = new JPanel();
        panel_1.setLayout(new BorderLayout());
        // The command row sits in the scroll pane's column header, so it stays above the output
        // while the text scrolls.
        textAreaScrollPane.setColumnHeaderView(panel_1);
        
        execButton = new JButton();
        panel_1.add(execButton, BorderLayout.WEST);
        execButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                executeCommand();
            }
        });
        execButton.setText("Exec");
        
        consoleCommandTextField = new JTextField();
        // Up and Down step through the console's command history, and End replaces the typed text
        // with the console's completion; consume keeps the field from also handling these keys.
        consoleCommandTextField.addKeyListener(new KeyAdapter() {
        	@Override
        	public void keyPressed(KeyEvent e) {
        		if (e.getKeyCode() == KeyEvent.VK_UP) {
        			consoleCommandTextField.setText(console.setPreviousCommand());
        			e.consume();
        		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
        			consoleCommandTextField.setText(console.setNextCommand());
        			e.consume();
        		} else if (e.getKeyCode() == KeyEvent.VK_END) {
        			consoleCommandTextField.setText(console.autoComplete(consoleCommandTextField.getText()));
        			e.consume();
        		}
        	}
        });
        panel_1.add(consoleCommandTextField);
        // Pressing Enter in the field and clicking Exec both run executeCommand.
        consoleCommandTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                executeCommand();
            }
        });
        
        clearButton = new JButton();
        panel_1.add(clearButton, BorderLayout.EAST);
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                consoleCommandTextField.setText("");
                consoleTextArea.setText("");
            }
        });
        clearButton.setText("Clear");

    }

    /**
     * Execute the current command.
     */
	private void executeCommand() {
		try {
			// Splits on single spaces, so two spaces in a row yield an empty token; the field is
			// cleared only when exec succeeds, leaving a failed command in place to edit, while
			// its MyriadException message goes to the console.
			console.exec(consoleCommandTextField.getText().split(" "));
			consoleCommandTextField.setText("");
		} catch (MyriadException e1) {
			console.println(e1.getLocalizedMessage());
		}
	}

	class WindowCleanup extends WindowAdapter {
		@Override
		public void windowClosing(WindowEvent e) {
			// The window is shown before main creates the kernel, so a close in that gap finds
			// null and does nothing.
			if (kernel != null) {
				kernel.stopGameLoop();
			}
		}
	}
}
