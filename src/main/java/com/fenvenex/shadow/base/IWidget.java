package com.fenvenex.shadow.base;

/**
 * A view the host lends to the mediation layer (for example the countdown of a splash).
 */
public interface IWidget {
}
