/*
 * Contract for a holder that exposes a current value, a transform step from a previous value, and
 * collection into a FlowCollector; the last two take a Continuation and return Object.
 */
package app.flow;

import R3.Continuation;

import v4.FlowCollector;
import v4.FlowTransformer;

public interface StateHolder {
    Object current() ;

    Object transform(Object previous, FlowTransformer fun, Continuation continuationArg) ;

    Object collectTo(FlowCollector collector, Continuation continuationArg) ;
}
