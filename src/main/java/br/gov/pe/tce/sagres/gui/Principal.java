/*
 * Main window of the application, plus the schema upgrade that runs each time it opens. The
 * constructor stores the two factories and the chosen UG in static fields and builds the toolbar,
 * menus and status bar through initComponents. Before it returns, it calls
 * verificaAtualizacaoBanco, which moves the number stored in VersaoBanco step by step up to 2.0.
 * Later steps send raw SQL through ManipulaBD connections built from Login.configDB, and marker
 * queries through the UG factory decide whether an insert step is still needed. Menu handlers open
 * modal dialogs owned by this frame, bring back a screen already held in a static field, or end or
 * restart the session.
 */
package br.gov.pe.tce.sagres.gui;

import br.gov.pe.tce.sagres.entity.v2013.CodigoUGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2013.RelacionamentoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2013.TipoAtoPessoal;
import br.gov.pe.tce.sagres.entity.v2013.TipoVinculo;
import br.gov.pe.tce.sagres.entity.v2013.UnidadeGestora;
import br.gov.pe.tce.sagres.entity.v2013.UnidadeGestoraAdm;
import br.gov.pe.tce.sagres.entity.v2013.VersaoBanco;
import br.gov.pe.tce.sagres.gui.cadastros.CadCadastroGeral;
import br.gov.pe.tce.sagres.gui.cadastros.CadCargo;
import br.gov.pe.tce.sagres.gui.cadastros.CadCodigoVantagemDesconto;
import br.gov.pe.tce.sagres.gui.cadastros.CadFolhaPagamento;
import br.gov.pe.tce.sagres.gui.cadastros.CadLotacao;
import br.gov.pe.tce.sagres.gui.cadastros.CadServidorMain;
import br.gov.pe.tce.sagres.gui.listener.ListenerGUIPrincipal;
import br.gov.pe.tce.sagres.gui.operacional.OpeBackup;
import br.gov.pe.tce.sagres.gui.operacional.OpeExportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeImportacao;
import br.gov.pe.tce.sagres.gui.operacional.OpeManutencaoDerbyDB;
import br.gov.pe.tce.sagres.gui.operacional.OpeTratamentoDados;
import br.gov.pe.tce.sagres.gui.operacional.OpeValidacao;
import br.gov.pe.tce.sagres.gui.reports.RelGeral;
import br.gov.pe.tce.sagres.utilssagres.UtilsSagres;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;
import br.gov.pi.tce.sagres.utils.ManipulaBD;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The static fields hold the state of the most recently built instance, and each constructor call
 * overwrites them. The user-switch handlers dispose this frame and close its factory before Login
 * builds the next one, so at most one frame is wired to the static factory at a time.
 */
public class Principal extends javax.swing.JFrame {

    /**
     * Read once when the class loads. It holds "/" on Unix-like systems and "\" on Windows.
     */
    public static final String SEPARADOR_DIRETORIO = System.getProperty("file.separator");

    /**
     * Set by the constructor from its second argument. It is public and static, so every class
     * that reads Principal sees the value from the latest constructor call.
     */
    public static EntityManagerFactory entityManagerFactoryView;

    /**
     * Factory for the UG database. Every upgrade step, marker check and lookup in this class opens
     * its EntityManagers from it. The user-switch handlers and sair close it, and it stays closed
     * until the next constructor call assigns a new one.
     */
    public static EntityManagerFactory entityManagerFactory;

    /**
     * The UG chosen at login. The constructor sets it before the upgrade runs, and
     * atualizaUGsAdministrativas and existeCodigoUgAdm read its code to filter the main database.
     */
    public static UnidadeGestora unidadeGestora;

    public static String URL_BANCO_UG;

    public static String DRIVER_BANCO;

    /**
     * Shown in the status bar and appended to each title by showJFrame. It holds the same text,
     * "2.0", as the last number verificaAtualizacaoBanco writes, but the two are separate literals
     * and must be changed together.
     */
    public static String VERSAO_SAGRES = "2.0";

    private JMenu MenuAjuda;

    private JMenu MenuDados;

    private JMenu MenuInformes;

    private JMenu MenuRelatorios;

    private JMenu MenuSistema;

    private JToolBar barraMenu;

    private JButton botaoSairSistema;

    private JButton botaoTrocarUsuario;

    private JLabel jLbUnidadeGestora;

    private JLabel jLbUsuario;

    private JLabel jLbCompetencia;

    private JLabel jLbVersao;

    private JLabel jLbLogoTce;

    private JMenuItem jMCargo;

    private JMenuItem jMCodigoVantagemDesconto;

    private JMenuItem jMFolhaPagamento;

    private JMenuItem jMIAlteracaoUsuarioUG;

    private JMenuItem jMIArquivosIntermediarios;

    private JMenuItem jMIBackup;

    private JMenuItem jMIFolhaPagamento;

    private JMenuItem jMIGerarInformacoesTCE;

    private JMenuItem jMISiteTCE;

    private JMenuItem jMITratamentoDados;

    private JMenuItem jMIUnidadeGestora;

    private JMenuItem jMLotacao;

    private JMenu jMNInformesGerais;

    private JMenu jMNRelEspeciais;

    private JMenuItem jMServidorPensionista;

    private JMenuBar jMbMenuPrincipal;

    private JMenuItem jMITabelasInternas;

    private JMenuItem jMIValidarDados;

    private JMenuItem jMIManutencao;

    private JPanel barraStatus;

    private JPanel jPanel2;

    private JSeparator jSeparator4;

    private JSeparator jSeparator5;

    private JTextField jTFCodigoUG;

    private JTextField jTFCompetencia;

    private JTextField jTFNomeUG;

    private JTextField jTFUsuario;

    private JTextField jTFVersao;

    private JPanel janelaPrincipal;

    private JMenuItem menuItemSairSistema;

    public Principal(EntityManagerFactory entityManagerFactory, EntityManagerFactory entityManagerFactoryView,
	    UnidadeGestora ug, String usuario) {

	// The factories are stored before initComponents and before the upgrade, because
	// verificaAtualizacaoBanco and every step it calls open their EntityManagers from the static
	// field, not from the parameter.
	Principal.entityManagerFactory = entityManagerFactory;
	Principal.entityManagerFactoryView = entityManagerFactoryView;
	initComponents();

	// The status fields exist only after initComponents has run, so these assignments must follow
	// it.
	this.jTFCodigoUG.setText(ug.getCodigoUG());
	this.jTFNomeUG.setText(ug.getDescricao());
	// The competência is shown as month, a slash and year, without zero padding: month 3 shows as
	// "3/" followed by the year.
	this.jTFCompetencia.setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
	this.jTFUsuario.setText(usuario);
	// Replaces the "1.0" placeholder that initComponents put in this field, so the bar always
	// shows VERSAO_SAGRES.
	this.jTFVersao.setText(VERSAO_SAGRES);
	// The frame opens maximized, whatever size pack computed from the central panel's preferred
	// 1024 by 800.
	this.setExtendedState(JFrame.MAXIMIZED_BOTH);
	addWindowListener(new ListenerGUIPrincipal(this));
	// This must run before verificaAtualizacaoBanco. atualizaUGsAdministrativas and
	// existeCodigoUgAdm call getCodigoUG on this field, and moving the assignment below the call
	// would make them fail on null.
	unidadeGestora = ug;

	// The whole upgrade chain runs on the calling thread inside the constructor. The caller gets
	// the frame back only after every step has finished or failed, and a failure is logged but
	// does not stop construction.
	verificaAtualizacaoBanco();
    }

   

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

	barraMenu = new JToolBar();
	botaoSairSistema = new JButton();
	botaoTrocarUsuario = new JButton();
	janelaPrincipal = new JPanel();
	jLbLogoTce = new JLabel();
	jPanel2 = new JPanel();
	barraStatus = new JPanel();
	jLbUnidadeGestora = new JLabel();
	jTFCodigoUG = new JTextField();
	jTFNomeUG = new JTextField();
	jLbUsuario = new JLabel();
	jTFUsuario = new JTextField();
	jLbCompetencia = new JLabel();
	jTFCompetencia = new JTextField();
	jLbVersao = new JLabel();
	jTFVersao = new JTextField();
	jMbMenuPrincipal = new JMenuBar();
	MenuSistema = new JMenu();
	jMIAlteracaoUsuarioUG = new JMenuItem();
	menuItemSairSistema = new JMenuItem();
	MenuInformes = new JMenu();
	jMNInformesGerais = new JMenu();
	jMIUnidadeGestora = new JMenuItem();
	jMLotacao = new JMenuItem();
	jMCargo = new JMenuItem();
	jMServidorPensionista = new JMenuItem();
	jMFolhaPagamento = new JMenuItem();
	jMCodigoVantagemDesconto = new JMenuItem();
	MenuDados = new JMenu();
	jMIArquivosIntermediarios = new JMenuItem();
	jSeparator4 = new JSeparator();
	jMIGerarInformacoesTCE = new JMenuItem();
	jSeparator5 = new JSeparator();
	jMIValidarDados = new JMenuItem();
	jMITratamentoDados = new JMenuItem();
	jMIBackup = new JMenuItem();
	jMIManutencao = new JMenuItem();
	MenuRelatorios = new JMenu();
	jMNRelEspeciais = new JMenu();
	jMITabelasInternas = new JMenuItem();
	jMIFolhaPagamento = new JMenuItem();
	MenuAjuda = new JMenu();
	jMISiteTCE = new JMenuItem();

	// The close button does nothing by itself: ListenerGUIPrincipal sends it through sair(), which
	// asks before the process ends.
	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	setTitle("SAGRES PESSOAL 2013 - Órgão de Controle Modelo");
	setBackground(Color.WHITE);
	// Each icon is loaded from the classpath by an absolute path. A missing resource makes
	// getResource return null, the ImageIcon constructor then fails, and the frame is never built.
	setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
	// PAGE_AXIS stacks the children top to bottom in the order they are added: toolbar, central
	// panel, status bar.
	getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

	// A toolbar that cannot be floated stays docked at the top of the window. Rollover highlights
	// a button when the pointer passes over it.
	barraMenu.setFloatable(false);
	barraMenu.setRollover(true);

	botaoSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
	botaoSairSistema.setText("Sair do Sistema");
	// With focus disabled, clicking the button leaves keyboard focus where it was.
	botaoSairSistema.setFocusable(false);
	botaoSairSistema.setHorizontalTextPosition(SwingConstants.RIGHT);
	botaoSairSistema.setVerticalTextPosition(SwingConstants.BOTTOM);
	// The toolbar button and the Sistema menu item both go through sair, so the exit question is
	// asked whichever one is used.
	botaoSairSistema.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		botaoSairSistemaActionPerformed(evt);
	    }
	});
	barraMenu.add(botaoSairSistema);

	botaoTrocarUsuario.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png")));
	botaoTrocarUsuario.setText("Trocar Usuário");
	botaoTrocarUsuario.setFocusable(false);
	botaoTrocarUsuario.setHorizontalTextPosition(SwingConstants.RIGHT);
	botaoTrocarUsuario.setVerticalTextPosition(SwingConstants.BOTTOM);
	// Starts the same sequence as the user-switch menu item: close the factory, dispose this
	// frame, open Login.
	botaoTrocarUsuario.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		botaoTrocarUsuarioActionPerformed(evt);
	    }
	});
	barraMenu.add(botaoTrocarUsuario);

	getContentPane().add(barraMenu);

	janelaPrincipal.setBackground(Color.WHITE);
	// pack at the end of this method sizes the frame from this preferred size. The constructor
	// later maximizes the frame anyway.
	janelaPrincipal.setPreferredSize(new Dimension(1024, 800));
	janelaPrincipal.setLayout(new GridBagLayout());

	jLbLogoTce.setIcon(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png")));
	// With default GridBagConstraints each component gets one cell, centered with no fill. The
	// logo and the empty jPanel2 sit side by side in the middle of the white panel.
	janelaPrincipal.add(jLbLogoTce, new GridBagConstraints());
	janelaPrincipal.add(jPanel2, new GridBagConstraints());

	getContentPane().add(janelaPrincipal);

	// The status bar lays its labels and fields out left to right, wrapping only when the window
	// is too narrow.
	barraStatus.setLayout(new FlowLayout(FlowLayout.LEFT));

	jLbUnidadeGestora.setText("Unidade Gestora:");
	barraStatus.add(jLbUnidadeGestora);

	jTFCodigoUG.setColumns(7);
	// The status fields are read-only displays. setColumns sets only their preferred width: 7
	// columns here, 20 for the name, 10 for the user, 5 for the version.
	jTFCodigoUG.setEditable(false);
	barraStatus.add(jTFCodigoUG);

	jTFNomeUG.setColumns(20);
	jTFNomeUG.setEditable(false);
	barraStatus.add(jTFNomeUG);

	jLbUsuario.setText("Usuário:");
	barraStatus.add(jLbUsuario);

	jTFUsuario.setColumns(10);
	jTFUsuario.setEditable(false);
	barraStatus.add(jTFUsuario);

	jLbCompetencia.setText("Competência:");
	barraStatus.add(jLbCompetencia);

	jTFCompetencia.setColumns(7);
	jTFCompetencia.setEditable(false);
	barraStatus.add(jTFCompetencia);

	jLbVersao.setText("Versão:");
	barraStatus.add(jLbVersao);

	jTFVersao.setColumns(5);
	jTFVersao.setEditable(false);
	jTFVersao.setHorizontalAlignment(JTextField.CENTER);
	// Placeholder only. The constructor overwrites it with VERSAO_SAGRES right after
	// initComponents returns.
	jTFVersao.setText("1.0");
	jTFVersao.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jTFVersaoActionPerformed(evt);
	    }
	});
	barraStatus.add(jTFVersao);

	getContentPane().add(barraStatus);

	// Each top-level menu gets a keyboard mnemonic: S, I, D, R and A open Sistema, Informes,
	// Dados, Relatórios and Ajuda with the platform's menu modifier key.
	MenuSistema.setMnemonic('S');
	MenuSistema.setText("Sistema");

	jMIAlteracaoUsuarioUG.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png")));
	jMIAlteracaoUsuarioUG.setText("Trocar usuário / Unidade Gestora");
	jMIAlteracaoUsuarioUG.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIAlteracaoUsuarioUGActionPerformed(evt);
	    }
	});
	MenuSistema.add(jMIAlteracaoUsuarioUG);

	menuItemSairSistema.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
	menuItemSairSistema.setText("Sair do Sistema");
	menuItemSairSistema.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		menuItemSairSistemaActionPerformed(evt);
	    }
	});
	MenuSistema.add(menuItemSairSistema);

	jMbMenuPrincipal.add(MenuSistema);

	MenuInformes.setMnemonic('I');
	MenuInformes.setText("Informes");

	// The Informes Gerais submenu holds only the Unidade Gestora item. Lotação, Cargo and the
	// other registers are added directly to the Informes menu.
	jMNInformesGerais.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMNInformesGerais.setText("Informes Gerais");

	jMIUnidadeGestora.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMIUnidadeGestora.setText("Unidade Gestora");
	jMIUnidadeGestora.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIUnidadeGestoraActionPerformed(evt);
	    }
	});
	jMNInformesGerais.add(jMIUnidadeGestora);

	MenuInformes.add(jMNInformesGerais);

	jMLotacao.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMLotacao.setText("Lotação");
	jMLotacao.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMLotacaoActionPerformed(evt);
	    }
	});
	MenuInformes.add(jMLotacao);

	jMCargo.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMCargo.setText("Cargo");
	jMCargo.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMCargoActionPerformed(evt);
	    }
	});
	MenuInformes.add(jMCargo);

	jMServidorPensionista.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMServidorPensionista.setText("Servidor / Pensionista");
	jMServidorPensionista.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMServidorPensionistaActionPerformed(evt);
	    }
	});
	MenuInformes.add(jMServidorPensionista);

	jMFolhaPagamento.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMFolhaPagamento.setText("Folha Pagamento");
	jMFolhaPagamento.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMFolhaPagamentoActionPerformed(evt);
	    }
	});
	MenuInformes.add(jMFolhaPagamento);

	jMCodigoVantagemDesconto.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png")));
	jMCodigoVantagemDesconto.setLabel("Código de Vantagem e Desconto");
	jMCodigoVantagemDesconto.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMCodigoVantagemDescontoActionPerformed(evt);
	    }
	});
	MenuInformes.add(jMCodigoVantagemDesconto);

	jMbMenuPrincipal.add(MenuInformes);

	MenuDados.setMnemonic('D');
	MenuDados.setText("Dados");

	jMIArquivosIntermediarios.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMIArquivosIntermediarios.setText("Ler Arquivos Intermediários");
	jMIArquivosIntermediarios.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIArquivosIntermediariosActionPerformed(evt);
	    }
	});
	MenuDados.add(jMIArquivosIntermediarios);
	// The separators split the Dados menu into import, export, and the remaining data tools.
	MenuDados.add(jSeparator4);

	jMIGerarInformacoesTCE.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMIGerarInformacoesTCE.setText("Gerar Informações para o TCE");
	jMIGerarInformacoesTCE.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIGerarInformacoesTCEActionPerformed(evt);
	    }
	});
	MenuDados.add(jMIGerarInformacoesTCE);
	MenuDados.add(jSeparator5);

	jMIValidarDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMIValidarDados.setText("Validar dados cadastrados");
	jMIValidarDados.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIValidarDadosActionPerformed(evt);
	    }
	});
	MenuDados.add(jMIValidarDados);

	jMITratamentoDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMITratamentoDados.setText("Tratamento de Dados");
	jMITratamentoDados.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMITratamentoDadosActionPerformed(evt);
	    }
	});
	MenuDados.add(jMITratamentoDados);

	jMIBackup.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMIBackup.setText("Backup");
	jMIBackup.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIBackupActionPerformed(evt);
	    }
	});
	MenuDados.add(jMIBackup);

	jMIManutencao.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png")));
	jMIManutencao.setText("Manutenção (Derby)");
	jMIManutencao.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIManutencaoActionPerformed(evt);
	    }
	});
	MenuDados.add(jMIManutencao);

	jMbMenuPrincipal.add(MenuDados);

	MenuRelatorios.setMnemonic('R');
	MenuRelatorios.setText("Relatórios");

	jMNRelEspeciais.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
	jMNRelEspeciais.setText("Relatórios Especiais");
	jMNRelEspeciais.addItemListener(new java.awt.event.ItemListener() {
	    public void itemStateChanged(java.awt.event.ItemEvent evt) {
		jMNRelEspeciaisItemStateChanged(evt);
	    }
	});

	// Both special reports live in the Relatórios Especiais submenu: the internal tables report,
	// and the payroll report window.
	jMITabelasInternas.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
	jMITabelasInternas.setText("Tabelas Internas");
	jMITabelasInternas.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMITabelasInternasActionPerformed(evt);
	    }
	});
	jMNRelEspeciais.add(jMITabelasInternas);

	jMIFolhaPagamento.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png")));
	jMIFolhaPagamento.setText("Folha de Pagamento");
	jMIFolhaPagamento.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMIFolhaPagamentoActionPerformed(evt);
	    }
	});
	jMNRelEspeciais.add(jMIFolhaPagamento);

	MenuRelatorios.add(jMNRelEspeciais);

	jMbMenuPrincipal.add(MenuRelatorios);

	MenuAjuda.setMnemonic('A');
	MenuAjuda.setText("Ajuda");

	jMISiteTCE.setIcon(new ImageIcon(getClass().getResource("/img/browser.png")));
	jMISiteTCE.setText("Site do TCE");
	jMISiteTCE.addActionListener(new java.awt.event.ActionListener() {
	    public void actionPerformed(java.awt.event.ActionEvent evt) {
		jMISiteTCEActionPerformed(evt);
	    }
	});
	MenuAjuda.add(jMISiteTCE);

	jMbMenuPrincipal.add(MenuAjuda);

	// The menu bar is installed before pack so that its height is part of the size pack computes.
	setJMenuBar(jMbMenuPrincipal);

	pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jMIArquivosIntermediariosActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIArquivosIntermediariosActionPerformed
	// The import screen is kept in a static field. If one already exists, it is shown again and
	// its frame brought forward instead of opening a second dialog.
	if (OpeImportacao.opeImportacao != null) {
	    OpeImportacao.opeImportacao.setVisible(true);
	    OpeImportacao.opeImportacao.getJFrame().toFront();
	} else {
	    // The dialog is modal (third argument true) and owned by this frame, so it stays above the
	    // main window while open.
	    JDialog dialog = new JDialog(this, "Importação de Dados - Sagres 2013", true);
	    UtilsSagres.showJDialog(new OpeImportacao(dialog), dialog, getClass());
	}
    }// GEN-LAST:event_jMIArquivosIntermediariosActionPerformed

    private void jMNRelEspeciaisItemStateChanged(java.awt.event.ItemEvent evt) {// GEN-FIRST:event_jMNRelEspeciaisItemStateChanged
    }// GEN-LAST:event_jMNRelEspeciaisItemStateChanged

    private void jMIBackupActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIBackupActionPerformed
	// Backup is offered only for the embedded database. For any other configuration the user gets
	// an explanation and no dialog opens.
	if (!br.gov.pe.tce.sagres.gui.Login.configDB.isBancoEmbutido()) {
	    JOptionPane
		    .showMessageDialog(
			    this,
			    "O Backup do banco de dados para usuários do Sagres Folha 2013 em Sql Server\n"
				    + "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
			    "Operação não disponível...", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	JDialog dialog = new JDialog(this, "Backup - Sagres 2013", true);
	UtilsSagres.showJDialog(new OpeBackup(dialog), dialog, getClass());
    }// GEN-LAST:event_jMIBackupActionPerformed

    private void jMIAlteracaoUsuarioUGActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIAlteracaoUsuarioUGActionPerformed
	// The UG factory is closed and the frame disposed before Login opens, so no session stays
	// wired to the old UG. The new Principal built after login assigns a fresh factory.
	this.entityManagerFactory.close();
	this.dispose();

	Login login = new Login();
	login.setVisible(true);
	// conecta is called after the login window is visible, so the login screen is already on
	// screen while it runs.
	login.conecta();

    }// GEN-LAST:event_jMIAlteracaoUsuarioUGActionPerformed

    private void menuItemSairSistemaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_menuItemSairSistemaActionPerformed
	sair();
    }// GEN-LAST:event_menuItemSairSistemaActionPerformed

    private void jMIGerarInformacoesTCEActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIGerarInformacoesTCEActionPerformed
	// Same reuse rule as the import screen. The export panel also receives this frame as its
	// second argument.
	if (OpeExportacao.opeExportacao != null) {
	    OpeExportacao.opeExportacao.setVisible(true);
	    OpeExportacao.opeExportacao.getJFrame().toFront();
	} else {
	    JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2013", true);
	    UtilsSagres.showJDialog(new OpeExportacao(dialog, this), dialog, getClass());
	}
    }// GEN-LAST:event_jMIGerarInformacoesTCEActionPerformed

    private void jMITratamentoDadosActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMITratamentoDadosActionPerformed
	// Unlike import and export, data processing opens a new dialog on every use, with no instance
	// kept for reuse.
	JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2013", true);
	UtilsSagres.showJDialog(new OpeTratamentoDados(dialog, this), dialog, getClass());
    }// GEN-LAST:event_jMITratamentoDadosActionPerformed

    private void botaoSairSistemaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_botaoSairSistemaActionPerformed
	sair();
    }// GEN-LAST:event_botaoSairSistemaActionPerformed

    /**
     * Identical to the user-switch menu handler above. Any change to the switch sequence must be
     * made in both.
     */
    private void botaoTrocarUsuarioActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_botaoTrocarUsuarioActionPerformed
	this.entityManagerFactory.close();
	this.dispose();

	Login login = new Login();
	login.setVisible(true);
	login.conecta();
    }// GEN-LAST:event_botaoTrocarUsuarioActionPerformed

    private void jMIValidarDadosActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIValidarDadosActionPerformed
	// A new modal validation dialog is created each time the item is used.
	JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2013", true);
	UtilsSagres.showJDialog(new OpeValidacao(dialog), dialog, getClass());
    }// GEN-LAST:event_jMIValidarDadosActionPerformed

    private void jMISiteTCEActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMISiteTCEActionPerformed
	try {
	    // Both failures are swallowed: a browser that cannot be launched, or a malformed URI,
	    // leaves the item doing nothing and shows no message.
	    URI uri = new URI("http://www.orgao-controle.example");
	    Desktop desktop = null;
	    // Before more Desktop API is used, first
	    // check whether the API is supported by this particular
	    // virtual machine (VM) on this particular host.
	    if (Desktop.isDesktopSupported()) {
		desktop = Desktop.getDesktop();
	    }

	    if (desktop != null) {
		desktop.browse(uri); // launches the default browser for URI
	    }
	} catch (IOException ignorar) {
	} catch (URISyntaxException ignorar) {
	}

    }// GEN-LAST:event_jMISiteTCEActionPerformed

    private void jTFVersaoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jTFVersaoActionPerformed
    }// GEN-LAST:event_jTFVersaoActionPerformed

    private void jMIManutencaoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIManutencaoActionPerformed
	if (!br.gov.pe.tce.sagres.gui.Login.configDB.isBancoEmbutido()) {
	    JOptionPane
		    .showMessageDialog(
			    this,
			    "A manutenção do banco de dados para usuários do Sagres 2013 em Sql Server\n"
				    + "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
			    "Operação não disponível...", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	JDialog dialog = new JDialog(this, "Manutenção - Sagres 2013", true);
	UtilsSagres.showJDialog(new OpeManutencaoDerbyDB(dialog), dialog, getClass());
    }// GEN-LAST:event_jMIManutencaoActionPerformed

    private void jMITabelasInternasActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMITabelasInternasActionPerformed
	try {
	    // The report reaches the UG base through URL_BANCO_UG and DRIVER_BANCO. This class only
	    // reads those two fields, so they must already hold the connection data when the item is
	    // used. The user and password are those of the settings.
	    Map parametros = new HashMap();
	    // The report name and the subreport directory are both given as relative paths under
	    // "reports/".
	    parametros.put("SUBREPORT_DIR", "reports/");
	    ExibeRelThread exibeRel = new ExibeRelThread("relListaTabelas");
	    exibeRel.exibeRelatorioTabelas("reports/relListaTabelas", parametros, URL_BANCO_UG, DRIVER_BANCO,
		    br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha());
	    exibeRel.start();
	} catch (Exception e) {
	    // The stack trace goes to the console, which is where the message below tells the user to
	    // look.
	    e.printStackTrace();
	    JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. "
		    + "Verifique a exceção gerada na saída do console.", "Erro...",
		    javax.swing.JOptionPane.ERROR_MESSAGE);
	}
    }// GEN-LAST:event_jMITabelasInternasActionPerformed

    /**
     * Each use builds a new payroll panel. Assigning principal before showJDialog gives the panel
     * this frame before it is displayed.
     */
    private void jMFolhaPagamentoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMFolhaPagamentoActionPerformed
	JDialog dialog = new JDialog(this, "Folha de Pagamento - Sagres 2013", true);
	CadFolhaPagamento jp = new CadFolhaPagamento(dialog);
	jp.principal = this;
	UtilsSagres.showJDialog(jp, dialog, getClass());
    }// GEN-LAST:event_jMFolhaPagamentoActionPerformed

    /**
     * Same steps as the menu handler above, but public and without an event, so code outside this
     * class can open the payroll screen.
     */
    public void jMFolhaPagamentoActionPerformed() {// GEN-FIRST:event_jMFolhaPagamentoActionPerformed
	JDialog dialog = new JDialog(this, "Folha de Pagamento - Sagres 2013", true);
	CadFolhaPagamento jp = new CadFolhaPagamento(dialog);
	jp.principal = this;
	UtilsSagres.showJDialog(jp, dialog, getClass());
    }// GEN-LAST:event_jMFolhaPagamentoActionPerformed

    private void jMServidorPensionistaActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMServidorPensionistaActionPerformed
	// Opens a new modal register for servants and pensioners each time, with no reused instance.
	JDialog dialog = new JDialog(this, "Servidor ou Pensionista - Sagres 2013", true);
	UtilsSagres.showJDialog(new CadServidorMain(dialog), dialog, getClass());
    }// GEN-LAST:event_jMServidorPensionistaActionPerformed

    private void jMCargoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMCargoActionPerformed
	JDialog dialog = new JDialog(this, "Cargo, Função ou Emprego - Sagres 2013", true);
	// The cargo panel gets this frame through its principal field before it is shown, as the
	// payroll panel does.
	CadCargo jp = new CadCargo(dialog);
	jp.principal = this;
	UtilsSagres.showJDialog(jp, dialog, getClass());
    }// GEN-LAST:event_jMCargoActionPerformed

    /**
     * Public, event-free twin of the cargo menu handler, callable from outside this class.
     */
    public void jMCargoActionPerformed() {// GEN-FIRST:event_jMCargoActionPerformed
	JDialog dialog = new JDialog(this, "Cargo, Função ou Emprego - Sagres 2013", true);
	CadCargo jp = new CadCargo(dialog);
	jp.principal = this;
	UtilsSagres.showJDialog(jp, dialog, getClass());
    }// GEN-LAST:event_jMCargoActionPerformed

    private void jMLotacaoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMLotacaoActionPerformed
	// Each use opens a new modal Lotação register owned by this frame.
	JDialog dialog = new JDialog(this, "Lotação - Sagres 2013", true);
	UtilsSagres.showJDialog(new CadLotacao(dialog), dialog, getClass());
    }// GEN-LAST:event_jMLotacaoActionPerformed

    private void jMIUnidadeGestoraActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIUnidadeGestoraActionPerformed
	// Each use opens a new modal dialog for the UG register.
	JDialog dialog = new JDialog(this, "Cadastro de Unidade Gestora - Sagres 2013", true);
	UtilsSagres.showJDialog(new CadCadastroGeral(dialog), dialog, getClass());
    }// GEN-LAST:event_jMIUnidadeGestoraActionPerformed

    private void jMIFolhaPagamentoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMIFolhaPagamentoActionPerformed
	// The payroll report window is kept in a static field, so an open one is brought forward
	// instead of being created twice.
	if (RelGeral.relGeral != null) {
	    RelGeral.relGeral.setVisible(true);
	    RelGeral.relGeral.getJFrame().toFront();
	} else {
	    // The frame is packed and shown while still empty. showJFrame then puts the report panel
	    // in, repacks and centers it.
	    JFrame frame = new JFrame("Folha de Pagamento - Sagres Pessoal 2013");
	    frame.pack();
	    frame.setVisible(true);
	    RelGeral relGeral = new RelGeral(frame, "relFolhaPagamento", "relFolhaPagamento");
	    showJFrame(relGeral, frame, getClass());
	}
    }// GEN-LAST:event_jMIFolhaPagamentoActionPerformed

    private void jMCodigoVantagemDescontoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jMCodigoVantagemDescontoActionPerformed
	// Opens a new modal register for earnings and deduction codes each time.
	JDialog dialog = new JDialog(this, "Código de Vantagem ou Desconto - Sagres 2013", true);
	UtilsSagres.showJDialog(new CadCodigoVantagemDesconto(dialog), dialog, getClass());
    }// GEN-LAST:event_jMCodigoVantagemDescontoActionPerformed

    /**
     * Método utilizado para exibir uma tela de um exemplo passado com parâmetro
     * definindo a tela como a principal do JFrame, definindo o tamanho da tela
     * e retornando o próprio JFrame.
     */
    public static JFrame showJFrame(JPanel jPanel, JFrame frame, Class<?> classe) {
	// The panel replaces the frame's whole content pane. DISPOSE_ON_CLOSE then lets closing this
	// window free only the window, without ending the program.
	frame.setContentPane(jPanel);
	frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	// The version is appended to whatever title the frame already has: "Folha de Pagamento -
	// Sagres Pessoal 2013" becomes "Folha de Pagamento - Sagres Pessoal 2013 v.2.0".
	frame.setTitle(frame.getTitle() + " v." + VERSAO_SAGRES);
	frame.pack();
	// A null argument centers the frame on the screen. The frame must be packed first so that the
	// centering uses its final size.
	frame.setLocationRelativeTo(null);
	frame.setVisible(true);
	frame.setIconImage(new ImageIcon(classe.getResource("/img/iconeTCE.jpg")).getImage());
	// Returns the same frame it received, now filled and visible.
	return frame;
    }

    /**
     * Returns the status-bar field itself, not its text, so a caller can read or replace the
     * competência shown.
     */
    public JTextField getJTFCompetencia() {
	return jTFCompetencia;
    }

    /**
     * Tells whether the UG database already has an administrative UG with this number.
     * getSingleResult throws NoResultException when there is no row, which this method turns into
     * false. With two or more rows it throws NonUniqueResultException, which is not caught here
     * and reaches the caller.
     */
    private boolean existeUgAdm(String numeroUGAdm, EntityManager em) {
	boolean existeUgAdm = false;
	try {
	    em.createQuery(
		    "From UnidadeGestoraAdm where numeroUGAdm = :numeroUGAdm")
		    .setParameter("numeroUGAdm", numeroUGAdm).getSingleResult();
	    existeUgAdm = true;
	} catch (NoResultException e) {
	    existeUgAdm = false;
	}
	return existeUgAdm;
    }

    /**
     * Same pattern against the main database, limited to rows of the current UG through
     * Principal.unidadeGestora. A row with this number that belongs to another UG counts as
     * absent.
     */
    private boolean existeCodigoUgAdm(String numeroUGAdm, EntityManager em) {
	boolean existeUgAdm = false;
	try {
	    em.createQuery(
		    "From CodigoUGestoraAdm where numeroUGAdm = :numeroUGAdm and "
			    + " codigoUnidadeGestora.codigoUG = :codigoUG")
		    .setParameter("numeroUGAdm", numeroUGAdm)
		    .setParameter("codigoUG", Principal.unidadeGestora.getCodigoUG())
		    .getSingleResult();
	    existeUgAdm = true;
	} catch (NoResultException e) {
	    existeUgAdm = false;
	}
	return existeUgAdm;
    }

    /**
     * Reads the stored schema number and runs the update step for each number from there up to
     * 2.0. The steps run in a fixed order, each advancing the number so the next if matches. The
     * number is saved only by the commit at the end, or not at all when an exception reaches the
     * catch below.
     */
    private void verificaAtualizacaoBanco() {
	EntityManager em = entityManagerFactory.createEntityManager();
	// The transaction covers only the VersaoBanco row: creating it when missing, and changing its
	// number as the steps run.
	em.getTransaction().begin();
	try {
	    VersaoBanco versaoBanco = null;
	    // Only the first row is used. With several VersaoBanco rows the others are ignored, and
	    // with none a new row is created.
	    List lista = em.createQuery("FROM VersaoBanco").getResultList();
	    if (lista.size() > 0) {
		versaoBanco = (VersaoBanco) lista.get(0);
	    } else {
		// An empty table is treated as a new installation at "1.0". The persisted row then runs
		// through the whole chain and is committed at "2.0" if the last step succeeds.
		versaoBanco = new VersaoBanco();
		versaoBanco.setNumero("1.0");
		versaoBanco.setDescricao("Instalação do Sistema.");
		em.persist(versaoBanco);
	    }

	    // "1.11" is handled exactly like "1.0": both run the first step and become "1.1". The
	    // comparisons ignore case.
	    if (versaoBanco.getNumero().equalsIgnoreCase("1.0") || versaoBanco.getNumero().equalsIgnoreCase("1.11")) {
		atualizaVersao1_1();
		versaoBanco.setNumero("1.1");
	    }

	    // Each if tests the number the previous block just set. A database stored at "1.3"
	    // therefore runs the steps for 1.4, 1.5, 1.6, 1.7, 1.8 and 2.0 in that order in one call.
	    if (versaoBanco.getNumero().equalsIgnoreCase("1.1")) {
		atualizaVersao1_2();
		versaoBanco.setNumero("1.2");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.2")) {
		atualizaVersao1_3();
		versaoBanco.setNumero("1.3");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.3")) {
		atualizaVersao1_4();
		versaoBanco.setNumero("1.4");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.4")) {
		atualizaVersao1_5();
		versaoBanco.setNumero("1.5");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.5")) {
		atualizaVersao1_6();
		versaoBanco.setNumero("1.6");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.6")) {
		atualizaVersao1_7();
		versaoBanco.setNumero("1.7");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.7")) {
		atualizaVersao1_8();
		versaoBanco.setNumero("1.8");
	    }

	    if (versaoBanco.getNumero().equalsIgnoreCase("1.8")) {
		// Last step. If it throws, the catch below rolls back the transaction, the stored number
		// keeps its old value, and the whole chain from that value runs again on the next start.
		atualizaVersao2_0();
		versaoBanco.setNumero("2.0");
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    em.getTransaction().rollback();
	    em.close();
	    return;
	}
	// The new number reaches the database only here, through the managed VersaoBanco row. The step
	// methods write through their own ManipulaBD connections and EntityManagers, so their work is
	// already done by this point. Most of them log their SQL errors without rethrowing, so a
	// failed statement neither stops the chain nor keeps the number from advancing. Only
	// atualizaVersao2_0 passes its error on, and then the number is not saved.
	em.getTransaction().commit();
	em.close();
    }

    /**
     * The steps for 1.1 through 1.7 have empty bodies, so passing through them changes only the
     * number that verificaAtualizacaoBanco assigns after each one.
     */
    private void atualizaVersao1_1() {
    }

    private void atualizaVersao1_2() {
    }

    private void atualizaVersao1_3() {
    }

    private void atualizaVersao1_4() {
    }

    private void atualizaVersao1_5() {
    }

    private void atualizaVersao1_6() {
    }

    private void atualizaVersao1_7() {
    }

    /**
     * A failure in the 2.0 step leaves the stored number unchanged, so this step can run again on
     * a later start. The Desatualizado checks keep the guarded inserts from being repeated, and
     * the UPDATE statements give the same result however often they run. Order matters: later
     * inserts look up the act and link types that earlier calls insert.
     */
    private void atualizaVersao1_8() {
	// The two calls make the UG database match the main one. Missing administrative UGs are first
	// inserted, then ones unknown to the main database are deleted. With A and B in the main
	// database and B and C in the UG database, the first call adds A and the second removes C,
	// leaving A and B.
	atualizaUGsAdministrativas();
	atualizaUGsAdministrativasBDPrincipal();
	// The unique constraint on CLASSE_NIVEL_FAIXA is rebuilt before the next call changes the
	// column type of NU_CLASSENIVELFAIXA.
	removeConstraintClasseNivelFaixa();
	alteraTabelaClasseNivelFaixa();

	atualizaTipoAtoPessoal();

	// Link type 10 serves as the marker. Once atualizaTipoSituacaoFuncional has inserted it, later
	// runs skip that method.
	if (tipoVinculoDesatualizado()) {
	    atualizaTipoSituacaoFuncional();
	}
	atualizaTipoVantagemDesconto();

	// Link type 11 is the marker for atualizaTipoVinculo2. That method also links act 49 to link
	// type 10, so it must run after the block above.
	if (tipoVinculoDesatualizado2()) {
	    atualizaTipoVinculo2();
	}
	// The relationships inserted next point to acts 48 to 51, which atualizaTipoVinculo2 creates,
	// so this check must follow it.
	if (relacionamentoAtoPessoalDesatualizado()) {
	    atualizaRelacionamentoAtoPessoal();
	}
	if (tipoRegimeTrabalhoDesatualizado()) {
	    atualizaTipoRegimeTrabalho();
	}
	// Act type 52 is the marker for atualizaTipoAtoPessoal2, which also inserts acts 53 and 54 and
	// their links.
	if (tipoAtoPessoalDesatualizado()) {
	    atualizaTipoAtoPessoal2();
	}
	// The relationships inserted next use act 50 from atualizaTipoVinculo2, so this check must
	// follow it.
	if (relacionamentoAtoPessoalDesatualizado2()) {
	    atualizaRelacionamentoAtoPessoal2();
	}
	// Unguarded UPDATE that gives the same result on every run.
	atualizaTipoAtoPessoal3();
    }

    /**
     * Rebuilds the reporting views in the tce schema. The old objects are removed first, then each
     * view is created with column aliases such as id, anoReferencia and matricula in place of the
     * raw column names. All of it runs through one ManipulaBD connection, not through the
     * EntityManager opened above.
     */
    private void atualizaVersao2_0() {
	EntityManager em = entityManagerFactory.createEntityManager();
	em.getTransaction().begin();
	String sql = "";
	try {
	    ManipulaBD mBD = null;
	    // The old objects are removed first, each whether it is a table or a view; one that is
	    // missing is skipped. The first CREATE VIEW that throws ends the block, so every view after
	    // it is skipped. The error is logged and passed on, so the caller keeps the number from
	    // reaching "2.0" and the next start runs this step again.
	    try {
		mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
			br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
				.getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
				.getParametrosBancoUG().get("hibernate.connection.driver_class"));

		// remoção das views antigas
		removeObjetoAntigo(mBD, "tce.view_versaobanco");
		removeObjetoAntigo(mBD, "tce.view_lotacao");
		removeObjetoAntigo(mBD, "tce.view_vantagem_desconto");
		removeObjetoAntigo(mBD, "tce.view_codigo_vantagem_desconto");
		removeObjetoAntigo(mBD, "tce.view_classe_nivel_faixa");
		removeObjetoAntigo(mBD, "tce.view_folha_pagamento");
		removeObjetoAntigo(mBD, "tce.view_dependente");
		removeObjetoAntigo(mBD, "tce.view_historico_funcional");
		removeObjetoAntigo(mBD, "tce.view_historico_pessoal");
		removeObjetoAntigo(mBD, "tce.view_servidor_pensionista");
		removeObjetoAntigo(mBD, "tce.view_cargo");
		removeObjetoAntigo(mBD, "TCE.VIEW_UGESTORA");
		removeObjetoAntigo(mBD, "tce.view_tipo_relacaoparentesco");
		removeObjetoAntigo(mBD, "tce.view_tipo_escolaridade");
		removeObjetoAntigo(mBD, "tce.view_tipo_folha");
		removeObjetoAntigo(mBD, "tce.view_tipo_fonterecurso");
		removeObjetoAntigo(mBD, "tce.view_tipo_regimetrabalho");
		removeObjetoAntigo(mBD, "tce.view_tipo_vinculo");
		removeObjetoAntigo(mBD, "tce.view_tipo_situacaofuncional");
		removeObjetoAntigo(mBD, "tce.view_tipo_regimeprevidenciario");
		removeObjetoAntigo(mBD, "tce.view_tipo_atopessoal");
		removeObjetoAntigo(mBD, "tce.view_tipo_movimentacao");

		// Exposes each cargo with its reference period, code, name, workload, schooling type and
		// UG, all taken directly from the table with no join.
		sql = "CREATE VIEW tce.view_cargo "
			+ "AS   SELECT cargo.id_cargo            AS id,          cargo.dt_anoreferencia    AS anoReferencia,          cargo.dt_mesreferencia    AS mesReferencia,          cargo.nu_codigo           AS numero,          cargo.no_cargo            AS nome,          cargo.nu_cargahoraria     AS cargaHoraria,          cargo.id_tipoescolaridade AS idTipoEscolaridade,          cargo.id_ugestora         AS idUnidadeGestora   FROM   tce.cargo cargo";
		mBD.executeUpdate(sql);

		// The left outer join keeps every lotação, including those without an administrative UG;
		// for those, numeroUGAdm is null.
		sql = "CREATE VIEW tce.view_lotacao "
			+ "AS   SELECT lotacao.id_lotacao             AS id,          lotacao.dt_anoreferencia       AS anoReferencia,          lotacao.dt_mesreferencia       AS mesReferencia,          lotacao.nu_codigo              AS codigo,          lotacao.de_lotacao             AS nomeclatura,          unidadeges1_.nu_codugestoraadm AS numeroUGAdm   FROM   tce.lotacao lotacao          left outer join tce.ugestoraadm unidadeges1_                       ON lotacao.id_ugestoraadm = unidadeges1_.id_ugestoraadm";
		mBD.executeUpdate(sql);

		// The inner join keeps only dependents whose servant row exists. Each row carries the
		// servant's matrícula and CPF next to the dependent's own CPF.
		sql = "CREATE VIEW tce.view_dependente "
			+ "AS   SELECT dependente.id_dependente            AS id,          dependente.dt_anoreferencia         AS anoReferencia,          dependente.dt_mesreferencia         AS mesReferencia,          servidor.nu_matricula               AS matricula,          servidor.nu_cpf                     AS cpf,          dependente.nu_cpf                   AS cpfDependente,          dependente.no_dependente            AS nome,          dependente.dt_nascimento            AS dataNascimento,          dependente.dt_inclusao              AS dataInclusao,          dependente.id_ugestora              AS idUnidadeGestora,          dependente.id_tiporelacaoparentesco AS idRelacaoParentesco   FROM   tce.dependente dependente          inner join tce.servidor_pensionista servidor                  ON dependente.id_servidor = servidor.id_servidor";
		mBD.executeUpdate(sql);

		// codigoHistorico joins matrícula, CPF, the trimmed act number and the movement date as
		// zero-padded day, slash, zero-padded month, slash, four-digit year. Day 5 becomes "0"
		// plus a one-character cast, giving "05"; day 12 takes the ELSE branch and gives "12". The
		// inner joins drop rows missing a servant, act, lotação or class; cargo comes from the
		// class, through a left join.
		sql = "CREATE VIEW tce.view_historico_funcional "
			+ "AS   SELECT historicof0_.id_historicofuncional                     AS id,          historicof0_.dt_anoreferencia                          AS anoReferencia,          historicof0_.dt_mesreferencia                          AS mesReferencia,          historicof0_.dt_movimentacao                           AS dataAlteracao,          historicof0_.nu_liquidacao                             AS liquidacao,          servidor1_.nu_matricula                                AS matricula,          servidor1_.nu_cpf                                      AS cpf,          cargo_.nu_codigo                                       AS codigoCargo,          lotacao4_.nu_codigo                                    AS codigoLotacao,          historicof0_.id_ugestora                               AS idUnidadeGestora,          tipoatopes3_.id_tipoatopessoal                         AS idAtoPessoal,          cargo_.id_cargo                                        AS idCargo,          historicof0_.id_tiporegimeprevidenciario               AS idRegimePrevidenciario,          historicof0_.id_tiporegimetrabalho                     AS idRegimeTrabalho,          historicof0_.id_tipovinculo                            AS idTipoVinculo,          classenive9_.nu_classenivelfaixa                       AS codigoClasseNivelFaixa,          servidor1_.nu_matricula          || servidor1_.nu_cpf          || Rtrim(Cast(tipoatopes3_.nu_tipoatopessoal AS CHAR(10)))          || CASE               WHEN Day(historicof0_.dt_movimentacao) < 10 THEN '0' "
			+ "                                                               ||Cast(               Day(               historicof0_.dt_movimentacao) AS               CHAR(1))               ELSE Cast(Day(historicof0_.dt_movimentacao) AS CHAR(2))             END          ||'/'          || CASE               WHEN Month(historicof0_.dt_movimentacao) < 10 THEN '0' "
			+ "                                                                 ||Cast(Month(               historicof0_.dt_movimentacao) AS CHAR(1))               ELSE Cast(Month(historicof0_.dt_movimentacao) AS CHAR(2))             END          ||'/'          || Cast(Year(historicof0_.dt_movimentacao) AS CHAR(4)) AS          codigoHistorico             ,          historicof0_.id_tipomovimentacao                       AS             idTipoMovimentacao   FROM   tce.historico_funcional historicof0_          inner join tce.servidor_pensionista servidor1_                  ON historicof0_.id_servidor = servidor1_.id_servidor          inner join tce.tipo_atopessoal tipoatopes3_                  ON historicof0_.id_tipoatopessoal =                     tipoatopes3_.id_tipoatopessoal          inner join tce.lotacao lotacao4_                  ON historicof0_.id_lotacao = lotacao4_.id_lotacao          inner join tce.classe_nivel_faixa classenive9_                  ON historicof0_.id_classenivelfaixa =                     classenive9_.id_classenivelfaixa          left outer join tce.cargo cargo_                       ON cargo_.id_cargo = classenive9_.id_cargo";
		mBD.executeUpdate(sql);

		// The inner joins keep only payroll rows whose servant and cargo both exist. Each row
		// exposes matrícula, cargo code and CPF in place of the internal ids.
		sql = "CREATE VIEW tce.view_folha_pagamento "
			+ "AS   SELECT folhapagam0_.id_folhapagamento   AS id,          servidor2_.nu_matricula          AS matricula,          cargo3_.nu_codigo                AS numeroCargo,          servidor2_.nu_cpf                AS cpf,          folhapagam0_.dt_anoreferencia    AS anoReferencia,          folhapagam0_.dt_mesreferencia    AS mesReferencia,          folhapagam0_.dt_mesfolha         AS mesFolha,          folhapagam0_.dt_anofolha         AS anoFolha,          folhapagam0_.id_ugestora         AS idUnidadeGestora,          folhapagam0_.id_tipofolha        AS id_tipoFolha,          folhapagam0_.id_tipofonterecurso AS id_fonteRecurso,          folhapagam0_.nu_cargahoraria     AS cargaHoraria,          folhapagam0_.vl_basecontriprev   AS bcContribPrevidenciaria,          folhapagam0_.vl_baseir           AS bcImpostoRenda   FROM   tce.folha_pagamento folhapagam0_          inner join tce.servidor_pensionista servidor2_                  ON folhapagam0_.id_servidor = servidor2_.id_servidor          inner join tce.cargo cargo3_                  ON folhapagam0_.id_cargo = cargo3_.id_cargo";
		mBD.executeUpdate(sql);

		// The state comes from an inner join and the bank from a left outer join. A history
		// without a bank is still listed, with a null bank number, but one without a state is
		// dropped.
		sql = "CREATE VIEW tce.view_historico_pessoal "
			+ "AS   SELECT historicop0_.id_historicopessoal AS id,          historicop0_.dt_anoreferencia    AS anoReferencia,          historicop0_.dt_mesreferencia    AS mesReferencia,          servidor4_.nu_matricula          AS matricula,          servidor4_.nu_cpf                AS cpf,          codigouf1_.de_uf                 AS estado,          historicop0_.no_logradouro       AS logradouro,          historicop0_.nu_logradouro       AS numeroLogradouro,          historicop0_.de_complemento      AS complemento,          historicop0_.no_bairro           AS bairro,          historicop0_.nu_cep              AS cep,          historicop0_.no_municipio        AS municipio,          historicop0_.nu_fonefixo         AS fone,          historicop0_.dt_alteracao        AS dataAlteracao,          historicop0_.nu_agencia          AS agencia,          historicop0_.nu_conta            AS conta,          codigobanc2_.nu_banco            AS numeroBanco,          historicop0_.id_tipoescolaridade AS id_tipoEscolaridade   FROM   tce.historico_pessoal historicop0_          inner join tce.codigo_uf codigouf1_                  ON historicop0_.id_codigouf = codigouf1_.id_codigouf          left outer join tce.codigo_banco codigobanc2_                       ON historicop0_.id_banco = codigobanc2_.id_banco          inner join tce.servidor_pensionista servidor4_                  ON historicop0_.id_servidor = servidor4_.id_servidor";
		mBD.executeUpdate(sql);

		// The inner join with codigo_uf keeps only servants whose state row exists. The state is
		// exposed as text, not as an id.
		sql = "CREATE VIEW tce.view_servidor_pensionista "
			+ "AS   SELECT servidor0_.id_servidor              AS id,          servidor0_.dt_anoreferencia         AS anoReferencia,          servidor0_.dt_mesreferencia         AS mesReferencia,          servidor0_.nu_matricula             AS matricula,          servidor0_.nu_cpf                   AS cpf,          servidor0_.nu_rg                    AS rg,          servidor0_.no_siglaemissor          AS siglaEmissor,          codigouf1_.de_uf                    AS estado,          servidor0_.no_servidor              AS nome,          servidor0_.dt_nascimento            AS dataNascimento,          servidor0_.tp_sexo                  AS sexo,          servidor0_.nu_tituloeleitor         AS tituloEleitor,          servidor0_.id_tiposituacaofuncional AS id_situacaoFuncional,          servidor0_.no_pai                   AS nomePai,          servidor0_.no_mae                   AS nomeMae,          servidor0_.id_ugestora              AS idUnidadeGestora   FROM   tce.servidor_pensionista servidor0_          inner join tce.codigo_uf codigouf1_                  ON servidor0_.id_codigouf = codigouf1_.id_codigouf";
		mBD.executeUpdate(sql);

		// Each earning or deduction row is tied, through its payroll row, to the servant's
		// matrícula and CPF and to the cargo code. A row missing any of the four joined rows is
		// left out.
		sql = "CREATE VIEW tce.view_vantagem_desconto "
			+ "AS   SELECT vantagemde0_.id_vantagemdesconto       AS id,          vantagemde0_.dt_anoreferencia          AS anoReferencia,          vantagemde0_.dt_mesreferencia          AS mesReferencia,          sp.nu_matricula                        AS matricula,          C.nu_codigo                            AS numeroCargo,          sp.nu_cpf                              AS cpf,          folhapagam1_.dt_mesfolha               AS mesFolha,          folhapagam1_.dt_anofolha               AS anoFolha,          folhapagam1_.id_tipofolha              AS idTipoFolha,          vantagemde0_.id_codigovantagemdesconto AS idCodigoVantagemDesconto,          cvd.nu_codigo                          AS codigoCodigoVantagemDesconto,          vantagemde0_.vl_vantagemdesconto       AS VL_VANTAGEMDESCONTO   FROM   tce.vantagem_desconto vantagemde0_          inner join tce.codigo_vantagem_desconto cvd                  ON          vantagemde0_.id_codigovantagemdesconto = cvd.id_codigovantagemdesconto          inner join tce.folha_pagamento folhapagam1_                  ON vantagemde0_.id_folhapagamento =                     folhapagam1_.id_folhapagamento          inner join tce.cargo C                  ON folhapagam1_.id_cargo = C.id_cargo          inner join tce.servidor_pensionista sp                  ON folhapagam1_.id_servidor = sp.id_servidor";
		mBD.executeUpdate(sql);

		// Exposes the version table itself, so the stored number can be read through the view.
		sql = "CREATE VIEW tce.view_versaobanco "
			+ "AS   SELECT versaobanc0_.id_versaobanco AS idversaoBanco,          versaobanc0_.nu_versao      AS numero,          versaobanc0_.de_versao      AS descricao   FROM   tce.versaobanco versaobanc0_";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_codigo_vantagem_desconto "
			+ "AS   SELECT codigovant0_.id_codigovantagemdesconto AS id,          codigovant0_.dt_anoreferencia          AS anoReferencia,          codigovant0_.dt_mesreferencia          AS mesReferencia,          codigovant0_.de_vantagemdesconto       AS descricao,          codigovant0_.nu_codigo                 AS numero,          codigovant0_.tp_vantagemdesconto       AS tipoVantagemDesconto,          codigovant0_.st_obrigratorio           AS obrigatorio   FROM   tce.codigo_vantagem_desconto codigovant0_";
		mBD.executeUpdate(sql);

		// Each class, level or band row also carries its cargo's code as numero. The inner join
		// drops rows whose cargo is missing.
		sql = "CREATE VIEW tce.view_classe_nivel_faixa "
			+ "AS   SELECT classenive0_.id_classenivelfaixa AS id,          classenive0_.dt_anoreferencia    AS anoReferencia,          classenive0_.dt_mesreferencia    AS mesReferencia,          classenive0_.id_cargo            AS id_cargo,          C.nu_codigo                      AS numero,          classenive0_.nu_classenivelfaixa AS codigo,          classenive0_.no_classenivelfaixa AS nomenclatura,          classenive0_.vl_vencimentobase   AS vencimentoBase   FROM   tce.classe_nivel_faixa classenive0_          inner join tce.cargo C                  ON c.id_cargo = classenive0_.id_cargo";
		mBD.executeUpdate(sql);

		// These names are unquoted, so the upper case used here and the lower case used for the
		// other views are treated alike by databases that fold unquoted identifiers.
		sql = "CREATE VIEW TCE.VIEW_UGESTORA "
			+ "AS   SELECT id_ugestora,          dt_anoinicial,          dt_anoreferencia,          nu_ugestora,          dt_mesinicial,          dt_mesreferencia   FROM   tce.ugestora";
		mBD.executeUpdate(sql);

		// The type views expose only the id and number columns of their tables; descriptions are
		// left out.
		sql = "CREATE VIEW tce.view_tipo_situacaofuncional "
			+ "AS   SELECT id_tiposituacaofuncional,          nu_tiposituacaofuncional   FROM   tce.tipo_situacaofuncional";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_escolaridade "
			+ "AS   SELECT id_tipoescolaridade,          nu_tipoescolaridade   FROM   tce.tipo_escolaridade";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_relacaoparentesco "
			+ "AS   SELECT id_tiporelacaoparentesco,          nu_tiporelacaoparentesco   FROM   tce.tipo_relacaoparentesco";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_folha "
			+ "AS   SELECT id_tipofolha,          nu_tipofolha   FROM   tce.tipo_folha";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_fonterecurso "
			+ "AS   SELECT id_tipofonterecurso,          nu_tipofonterecurso   FROM   tce.tipo_fonterecurso";
		mBD.executeUpdate(sql);

		// Besides id and number, the act-type view also carries the movement type each act belongs
		// to.
		sql = "CREATE VIEW tce.view_tipo_atopessoal "
			+ "AS   SELECT id_tipoatopessoal,          nu_tipoatopessoal,          id_tipomovimentacao   FROM   tce.tipo_atopessoal";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_movimentacao "
			+ "AS   SELECT id_tipomovimentacao,          nu_tipomovimentacao   FROM   tce.tipo_movimentacao";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_regimetrabalho "
			+ "AS   SELECT id_tiporegimetrabalho,          nu_tiporegimetrabalho   FROM   tce.tipo_regimetrabalho";
		mBD.executeUpdate(sql);

		sql = "CREATE VIEW tce.view_tipo_regimeprevidenciario "
			+ "AS   SELECT id_tiporegimeprevidenciario,          nu_tiporegimeprevidenciario   FROM   tce.tipo_regimeprevidenciario";
		mBD.executeUpdate(sql);

		// The link-type view adds the base-salary flag and the functional situation to the id and
		// number.
		sql = "CREATE VIEW tce.view_tipo_vinculo "
			+ "AS   SELECT id_tipovinculo,          nu_tipovinculo,          st_vencimentobase,          id_tiposituacaofuncional   FROM   tce.tipo_vinculo";
		mBD.executeUpdate(sql);

	    } catch (Exception ex) {
		Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
		throw new RuntimeException(ex);
	    } finally {
		try {
		    // If the ManipulaBD constructor failed, mBD is still null and this call fails inside
		    // its own try. The original error is then the one that propagates.
		    mBD.desconecta();
		} catch (SQLException ex) {
		} catch (Exception ex) {
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    em.getTransaction().rollback();
	    em.close();
	    // Every exception that reaches here is unchecked, because the inner catch wraps all others
	    // in RuntimeException. That lets the method rethrow e without a throws clause.
	    throw e;
	}
	em.getTransaction().commit();
	em.close();
    }

    /**
     * Drops an object of the versions before 2.0, which may be a table or a view. One that is
     * missing, or that cannot be dropped, is left for the CREATE VIEW of its name to report.
     */
    private void removeObjetoAntigo(ManipulaBD mBD, String nome) {
	try {
	    // DROP TABLE is tried first. For a name that is a view, it fails and DROP VIEW runs
	    // instead: tce.view_cargo as a view is removed by the second statement.
	    mBD.executeUpdate("DROP TABLE " + nome);
	} catch (SQLException exTabela) {
	    try {
		mBD.executeUpdate("DROP VIEW " + nome);
	    } catch (SQLException exView) {
	    }
	}
    }

    /**
     * Returns true while no link type numbered 10 exists. atualizaTipoSituacaoFuncional inserts
     * that row, so after one successful run the check returns false and the step is skipped.
     */
    private boolean tipoVinculoDesatualizado() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<TipoVinculo> lista = em.createQuery("FROM TipoVinculo where numero = 10").getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }

    /**
     * Same check for link type 11, the row that atualizaTipoVinculo2 inserts first.
     */
    private boolean tipoVinculoDesatualizado2() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<TipoAtoPessoal> lista = em.createQuery("FROM TipoVinculo where numero = 11").getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }

    /**
     * Adds functional situation 3 and link type 10 under it, then gives link type 10 every act
     * that link type 1 already has. The three statements depend on each other in this order, and
     * since they share one try, a failure skips every statement after it.
     */
    private void atualizaTipoSituacaoFuncional() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    mBD.executeUpdate("INSERT INTO TCE.TIPO_SITUACAOFUNCIONAL (NU_TIPOSITUACAOFUNCIONAL, "
		    + "DE_TIPOSITUACAOFUNCIONAL) VALUES  (3, 'Pensionista Especial')");

	    // The SELECT finds the id of situation 3 just inserted. If that row is missing, it yields
	    // no row and link type 10 is not created.
	    mBD.executeUpdate("INSERT INTO TCE.TIPO_VINCULO (NU_TIPOVINCULO, DE_TIPOVINCULO, "
		    + "ST_VENCIMENTOBASE, ID_TIPOSITUACAOFUNCIONAL) " + " SELECT 10, 'Pensionista especial', 0, "
		    + "ID_TIPOSITUACAOFUNCIONAL " + " FROM TCE.TIPO_SITUACAOFUNCIONAL WHERE NU_TIPOSITUACAOFUNCIONAL = 3");

	    // Copies pairs: for each VINCULO_ATOPESSOAL row of link type 1, a row with the same act
	    // and link type 10 is added. If link type 1 has acts X and Y, link type 10 gets X and Y.
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 10) " + " FROM TCE.VINCULO_ATOPESSOAL v, TCE.TIPO_VINCULO t "
		    + " WHERE t.NU_TIPOVINCULO = 1 " + " and v.ID_TIPOVINCULO = t.ID_TIPOVINCULO ");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Unguarded UPDATE. It sets movement 1 on act 21 each time this step runs, with the same
     * result every time.
     */
    private void atualizaTipoAtoPessoal() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    mBD.executeUpdate("UPDATE tce.TIPO_ATOPESSOAL SET ID_TIPOMOVIMENTACAO = 1  WHERE NU_TIPOATOPESSOAL = 21");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Adds link type 11 under situation 0, acts 48 to 51, and the act links for types 1, 10 and
     * 11. It runs only while link type 11 is missing, and a failed statement skips the rest.
     */
    private void atualizaTipoVinculo2() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    mBD.executeUpdate("INSERT INTO TCE.TIPO_VINCULO (NU_TIPOVINCULO, DE_TIPOVINCULO, "
		    + "ST_VENCIMENTOBASE, ID_TIPOSITUACAOFUNCIONAL) " + " SELECT 11, 'Função pública relevante', 0, "
		    + "ID_TIPOSITUACAOFUNCIONAL " + " FROM TCE.TIPO_SITUACAOFUNCIONAL WHERE NU_TIPOSITUACAOFUNCIONAL = 0");

	    // These acts are inserted with explicit ids equal to their numbers, unlike the link types,
	    // whose ids the database assigns.
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) " + " VALUES (48, 'Extinção de pensão por morte', 48, 2)");
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) " + " VALUES (49, 'Extinção de pensão especial', 49, 2)");
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) " + " VALUES (50, 'Admissão p/ função pública relevante', 50, 1)");
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) "
		    + " VALUES (51, 'Exoneração/Demissão de função pública relevante', 51, 2)");

	    // Each INSERT ... SELECT adds one row per act with the given number, and none if that act
	    // is missing. When the link-type subquery finds no row, it yields NULL for that column.
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 1) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 48");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 10) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 49");

	    // Link type 11 is tied to seven acts, numbered 4, 11, 28, 34, 50, 51 and 99, one statement
	    // each.
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 4");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 11");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 28");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 34");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 50");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 51");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 11) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 99");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Unguarded UPDATE that clears the mandatory flag of code 900001. Running it again changes
     * nothing.
     */
    private void atualizaTipoVantagemDesconto() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    mBD.executeUpdate("UPDATE tce.CODIGO_VANTAGEM_DESCONTO SET ST_OBRIGRATORIO = 0  "
		    + "WHERE NU_CODIGO = '900001'");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Here the entry act itself is compared with 50, where the other checks compare a number
     * field. The act that atualizaTipoVinculo2 inserts with number 50 also has id 50.
     */
    private boolean relacionamentoAtoPessoalDesatualizado() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<RelacionamentoAtoPessoal> lista = em.createQuery(
		"FROM RelacionamentoAtoPessoal where tipoAtoPessoalEntrada = 50").getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }

    /**
     * The column list puts ENTRADA first, so the outer row a is the entry act and the subquery row
     * is the exit act.
     */
    private void atualizaRelacionamentoAtoPessoal() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));
	    stm = mBD.getConnection().createStatement();

	    // Three pairs are added, each as entry then exit: 50 and 51, 38 and 48, 39 and 49.
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_ENTRADA, ID_TIPOATOPESSOAL_SAIDA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 51) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 50");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_ENTRADA, ID_TIPOATOPESSOAL_SAIDA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 48) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 38");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_ENTRADA, ID_TIPOATOPESSOAL_SAIDA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 49) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 39");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		stm.close();
		mBD.desconecta();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Returns true while regime 4 is missing. The next method inserts it, so a second run skips
     * it.
     */
    private boolean tipoRegimeTrabalhoDesatualizado() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<RelacionamentoAtoPessoal> lista = em.createQuery("FROM TipoRegimeTrabalho where numero = 4")
		.getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }

    /**
     * Inserts work regime 4 with a fixed number and description. Its id is assigned by the
     * database.
     */
    private void atualizaTipoRegimeTrabalho() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));
	    stm = mBD.getConnection().createStatement();

	    mBD.executeUpdate("INSERT INTO tce.TIPO_REGIMETRABALHO (NU_TIPOREGIMETRABALHO, DE_TIPOREGIMETRABALHO) "
		    + " VALUES (4, 'Sem vínculo')");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		stm.close();
		mBD.desconecta();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    /**
     * Identifica as UGs Administrativas cadastradas no BD principal para a UG
     * selecionada na tela de entrada no sistema e cadastra no BD da UG as que
     * ainda não existem.
     */

    private void atualizaUGsAdministrativas() {
	// Two databases are involved: emPrinc reads the main database through Login's factory, and em
	// writes to the UG database.
	EntityManager emPrinc = br.gov.pe.tce.sagres.gui.Login.entityManagerFactory.createEntityManager();
	EntityManager em = entityManagerFactory.createEntityManager();
	// This query runs before the try. If it fails, the exception leaves the method before em's
	// transaction begins and is handled by the caller.
	List<CodigoUGestoraAdm> lista = emPrinc.createQuery(
		"From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = :codigoUG")
		.setParameter("codigoUG", unidadeGestora.getCodigoUG()).getResultList();
	try {
	    em.getTransaction().begin();
	    for (CodigoUGestoraAdm c : lista) {
		// The check runs through em, inside the same transaction as the inserts. A number already
		// present in the UG database is skipped.
		if (!existeUgAdm(c.getNumeroUGAdm(), em)) {
		    // Inserir.
		    UnidadeGestoraAdm unidadeGestoraAdm = new UnidadeGestoraAdm();
		    unidadeGestoraAdm.setDescricao(c.getDescricao());
		    unidadeGestoraAdm.setNumeroUGAdm(c.getNumeroUGAdm());
		    unidadeGestoraAdm.setStatus(c.getStatus());
		    // The new row is linked to the UG chosen at login, not to the UG of the main-database
		    // row it was copied from.
		    unidadeGestoraAdm.setUnidadeGestora(unidadeGestora);
		    em.persist(unidadeGestoraAdm);
		}
	    }
	    // All inserts are committed together. Any exception in the loop, including a duplicate
	    // number making existeUgAdm throw, rolls back every insert made in this call.
	    em.getTransaction().commit();
	    em.close();
	    emPrinc.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    em.getTransaction().rollback();
	    em.close();
	    emPrinc.close();
	}
    }

    /**
     * Remove do BD da UG as UGs Administrativas que não estão cadastradas no BD
     * principal para a UG selecionada.
     */
    private void atualizaUGsAdministrativasBDPrincipal() {
	EntityManager emPrinc = br.gov.pe.tce.sagres.gui.Login.entityManagerFactory.createEntityManager();
	EntityManager em = entityManagerFactory.createEntityManager();
	// Every administrative UG in the UG database is checked, regardless of which UG it is linked
	// to.
	List<UnidadeGestoraAdm> lista = em.createQuery("From UnidadeGestoraAdm").getResultList();
	try {
	    for (UnidadeGestoraAdm c : lista) {
		// A number the main database lacks for the current UG is deleted through a separate JDBC
		// connection, one per row. A failed delete is logged there and the loop goes on.
		if (!existeCodigoUgAdm(c.getNumeroUGAdm(), emPrinc)) {
		    // Deletar.
		    removeUGAdministrativa(c.getNumeroUGAdm());
		}
	    }
	    em.close();
	    emPrinc.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    // No transaction was begun here: each delete runs on its own connection.
	    em.close();
	    emPrinc.close();
	}
    }

    private void alteraTabelaHistoricoFuncional() {
	try {

	    ManipulaBD mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    if (br.gov.pe.tce.sagres.gui.Login.configDB.isBancoEmbutido()) { 
		mBD.executeUpdate("ALTER TABLE tce.HISTORICO_FUNCIONAL DROP ID_CARGO");
	    } else {
		mBD.executeUpdate("ALTER TABLE tce.HISTORICO_FUNCIONAL DROP COLUMN ID_CARGO");
	    }

	    mBD.desconecta();

	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	}
    }

    private void alteraTabelaClasseNivelFaixa() {
	ManipulaBD mBD = null;
	try {

	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    // The same column change needs different syntax: Derby uses ALTER ... SET DATA TYPE, SQL
	    // Server ALTER COLUMN. isBancoEmbutido picks between them.
	    if (br.gov.pe.tce.sagres.gui.Login.configDB.isBancoEmbutido()) { // Derby.
		mBD.executeUpdate("ALTER TABLE tce.CLASSE_NIVEL_FAIXA ALTER NU_CLASSENIVELFAIXA SET DATA TYPE VARCHAR(20)");
	    } else { // SqlServer.
		mBD.executeUpdate("ALTER TABLE tce.CLASSE_NIVEL_FAIXA ALTER COLUMN NU_CLASSENIVELFAIXA VARCHAR(20)");
	    }

	    mBD.desconecta();

	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
	    } catch (Exception ex) {
	    }
	}
    }

    public void sair() {
	// showConfirmDialog returns YES_OPTION only for the yes button. Choosing no, or closing
	// the dialog, leaves the program running. A null parent centers the dialog on the screen
	// rather than on this frame.
	if (JOptionPane.showConfirmDialog(null, "Deseja sair do sistema?", "Confirme a mensagem.",
		JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	    // The factory is closed before the process ends. System.exit(0) does not return, so
	    // nothing after it runs.
	    entityManagerFactory.close();
	    dispose();
	    System.exit(0);
	}
    }

    /**
     * Remove uma UG Administrativa pelo código passado como parâmetro.
     */
    private void removeUGAdministrativa(String codigoUGAdm) {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));
	    stm = mBD.getConnection().createStatement();
	    // Deletes every row with this number from the UG database, whatever UG it is linked to.
	    // The number is placed inside single quotes in the statement.
	    mBD.executeUpdate("DELETE FROM tce.UGestoraAdm WHERE nu_CodUGestoraAdm = '" + codigoUGAdm + "'");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		stm.close();
		mBD.desconecta();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }

    private void removeConstraintClasseNivelFaixa() {
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    // Reads the system catalog: Derby's, where type 'U' marks a unique constraint, or SQL
	    // Server's INFORMATION_SCHEMA. Table names are stored in upper case, hence
	    // 'CLASSE_NIVEL_FAIXA'. Only the first unique constraint returned is dropped.
	    if (br.gov.pe.tce.sagres.gui.Login.configDB.isBancoEmbutido()) { // Derby.
		mBD.consulta("select constraintname from sys.SYSCONSTRAINTS where tableid = "
			+ "(select TABLEID from sys.SYSTABLES where tablename = 'CLASSE_NIVEL_FAIXA') and type = 'U' ");
	    } else { // SqlServer.
		mBD.consulta("select CONSTRAINT_NAME as constraintname from INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
			+ "where TABLE_NAME = 'CLASSE_NIVEL_FAIXA' and CONSTRAINT_TYPE = 'UNIQUE'");
	    }

	    // Only the first row of the result is used. When the table has no unique constraint,
	    // nothing is dropped and the constraint below is still added.
	    if (mBD.getRs().next()) {
		String constraintname = mBD.getRs().getString("constraintname");
		
		mBD.executeUpdate("ALTER TABLE TCE.CLASSE_NIVEL_FAIXA DROP CONSTRAINT " + constraintname);
	    }   
	    // UNQ_CNF makes each class, level or band code unique per cargo. If a constraint with that
	    // name already exists, this statement fails and the catch logs it.
	    mBD.executeUpdate("ALTER TABLE TCE.CLASSE_NIVEL_FAIXA ADD CONSTRAINT UNQ_CNF unique (NU_CLASSENIVELFAIXA,ID_CARGO)");
		    
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }
    
    /**
     * Returns true while act 52 is missing. atualizaTipoAtoPessoal2 inserts acts 52 to 54, so
     * later runs skip it.
     */
    private boolean tipoAtoPessoalDesatualizado() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<TipoAtoPessoal> lista = em.createQuery("FROM TipoAtoPessoal where numero = 52").getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }
    private void atualizaTipoAtoPessoal2() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    // Acts 52 and 53 get movement 2 and act 54 gets movement 1. Each id equals its number, so
	    // the relationship inserts below can find them by number.
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) "
		    + " VALUES (52, 'Saída da Reserva', 52, 2)");
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) "
		    + " VALUES (53, 'Saída por aposentadoria', 53, 2)");
	    mBD.executeUpdate("INSERT INTO tce.TIPO_ATOPESSOAL (ID_TIPOATOPESSOAL, DE_TIPOATOPESSOAL, NU_TIPOATOPESSOAL, "
		    + "ID_TIPOMOVIMENTACAO) "
		    + " VALUES (54, 'Entrada por aposentadoria', 54, 1)");

	    
	    
	    // Five links are added: act 52 with link type 0, act 53 with link types 2, 3 and 7, and
	    // act 54 with link type 0.
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 0) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 52");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 2) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 3) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 7) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO TCE.VINCULO_ATOPESSOAL (ID_TIPOATOPESSOAL, ID_TIPOVINCULO) "
		    + " SELECT v.ID_TIPOATOPESSOAL, (SELECT s.ID_TIPOVINCULO " + "FROM TCE.TIPO_VINCULO s "
		    + "WHERE s.NU_TIPOVINCULO = 0) " + " FROM TCE.TIPO_ATOPESSOAL v " + " WHERE v.NU_TIPOATOPESSOAL = 54");
	    
	    // This column list puts SAIDA first, the reverse of atualizaRelacionamentoAtoPessoal, so
	    // the outer row a is the exit act and the subquery row the entry act. Act 52 exits into
	    // act 6.
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 52");
	    // Act 53 exits into eight entry acts: 1, 3, 4, 12, 19, 20, 32 and 33, one statement each.
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 1) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 3) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 4) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 12) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 19) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 20) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 32) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 33) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 53");
	    // Acts 11 and 19 each exit into the new entry act 54.
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 54) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 11");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 54) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 19");
	                   
	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }
    /**
     * Adds exit-to-entry pairs with SAIDA listed first: act 11 exits into 6, 7 and 50, and act 19
     * into 6 and 7. The first pair, 11 into 6, is the one relacionamentoAtoPessoalDesatualizado2
     * looks for.
     */
    private void atualizaRelacionamentoAtoPessoal2() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));
	    

	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 11");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 7) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 11");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 50) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 11");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 6) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 19");
	    mBD.executeUpdate("INSERT INTO tce.RELACIONAMENTO_ATOPESSOAL "
		    + "(ID_TIPOATOPESSOAL_SAIDA, ID_TIPOATOPESSOAL_ENTRADA) " + " SELECT a.ID_TIPOATOPESSOAL, "
		    + "(SELECT p.ID_TIPOATOPESSOAL FROM TCE.TIPO_ATOPESSOAL p WHERE p.NU_TIPOATOPESSOAL = 7) "
		    + "FROM TCE.TIPO_ATOPESSOAL a WHERE a.NU_TIPOATOPESSOAL = 19");
	    

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }
    /**
     * Looks for the relationship with entry act number 6 and exit act number 11, which the first
     * insert of atualizaRelacionamentoAtoPessoal2 creates. While it is missing, the method returns
     * true.
     */
    private boolean relacionamentoAtoPessoalDesatualizado2() {
	EntityManager em = entityManagerFactory.createEntityManager();

	List<RelacionamentoAtoPessoal> lista = em.createQuery(
		"From RelacionamentoAtoPessoal where tipoAtoPessoalEntrada.numero = 6 and tipoAtoPessoalSaida.numero = 11").getResultList();

	if (lista != null && lista.size() != 0) {
	    em.close();
	    return false;
	}
	em.close();
	return true;
    }
    /**
     * Unguarded UPDATE that moves act 18 to movement 4. Repeated runs give the same result.
     */
    private void atualizaTipoAtoPessoal3() {
	Statement stm = null;
	ManipulaBD mBD = null;
	try {
	    mBD = new ManipulaBD(br.gov.pe.tce.sagres.gui.Login.configDB.getUsuario(),
		    br.gov.pe.tce.sagres.gui.Login.configDB.getSenha(), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.url"), br.gov.pe.tce.sagres.gui.Login.configDB
			    .getParametrosBancoUG().get("hibernate.connection.driver_class"));

	    mBD.executeUpdate("UPDATE tce.TIPO_ATOPESSOAL SET ID_TIPOMOVIMENTACAO = 4  WHERE NU_TIPOATOPESSOAL = 18");

	    mBD.desconecta();
	} catch (SQLException ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} catch (Exception ex) {
	    Logger.getLogger(Principal.class.getName()).log(Level.SEVERE, null, ex);
	} finally {
	    try {
		mBD.desconecta();
		stm.close();
	    } catch (SQLException ex) {
	    } catch (Exception ex) {
	    }
	}
    }
    
    
    
}
