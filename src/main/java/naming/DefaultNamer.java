/*
 * Adds to AbstractNamer one ServiceLocator shared by all instances and created when the class
 * loads.
 */
package naming;

import serviceimpl.DefaultServiceLocator;

import services.ServiceLocator;

public abstract class DefaultNamer extends AbstractNamer {

    public static final ServiceLocator CONVERTER = new DefaultServiceLocator();

}
