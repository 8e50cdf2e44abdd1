/*
 * Drives a DrawerLayout's start and end drawers, opening or closing one only when its current
 * state calls for it, and returns true when something changed.
 */
package es.galvaren.estudiante.navigationdrawer;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

public class DrawerPresenterImpl implements DrawerPresenter {
	
	DrawerLayout drawer;

	public DrawerPresenterImpl(DrawerLayout parmDrawer) {
		this.drawer = parmDrawer;
	}

	@Override
	public boolean cerrarMenus() {
		boolean cerrado = false;
		// Only one drawer is closed per call: if the start drawer is open, an open end drawer
		// stays open until a second call.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
			cerrado = true;
		} else if (drawer.isDrawerOpen(Gravity.END)) {
			drawer.closeDrawer(Gravity.END);
			cerrado = true;
		}
		return cerrado;
	}

	@Override
	public boolean abrirMenuDerecha() {
		boolean abierto = false;
		if (!drawer.isDrawerOpen(Gravity.END)) {
			drawer.openDrawer(Gravity.END);
			abierto = true;
		}
		return abierto;
	}

	@Override
	public boolean abrirMenuIzquierda() {
		boolean abierto = false;
		if (!drawer.isDrawerOpen(Gravity.START)) {
			drawer.openDrawer(Gravity.START);
			abierto = true;
		}
		return abierto;
	}
}
