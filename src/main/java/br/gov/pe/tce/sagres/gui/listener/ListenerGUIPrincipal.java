package br.gov.pe.tce.sagres.gui.listener;

import br.gov.pe.tce.sagres.gui.Principal;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends the main window's close box through Principal.sair(), which asks before the program ends.
 */
public class ListenerGUIPrincipal extends WindowAdapter {

    private final Principal principal;

    public ListenerGUIPrincipal(Principal principal) {
	this.principal = principal;
    }

    @Override
    public void windowClosing(WindowEvent e) {
	principal.sair();
    }
}
