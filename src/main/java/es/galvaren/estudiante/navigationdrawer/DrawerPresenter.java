/*
 * Drawer operations that each report whether they changed a menu's state.
 */
package es.galvaren.estudiante.navigationdrawer;

public interface DrawerPresenter {
	
	public boolean cerrarMenus();
	public boolean abrirMenuDerecha();
	public boolean abrirMenuIzquierda();
}
