package de.privatra.svnet.common.parse;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

import de.privatra.svnet.common.parse.HannibalParser.ExprContext;
import de.privatra.svnet.common.parse.HannibalParser.ExprlistContext;
import de.privatra.svnet.common.parse.HannibalParser.FunctionContext;
import de.privatra.svnet.common.parse.HannibalParser.ProgrContext;

/**
 * This class provides an empty implementation of {@link HannibalVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T>
 *            The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public class HannibalBaseVisitor<T> extends
		AbstractParseTreeVisitor<T> implements HannibalVisitor<T> {

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitProgr(ProgrContext ctx) {
		// Descending by default is what lets a subclass override only visitExpr and still reach
		// expressions nested under the program and its functions.
		return visitChildren(ctx);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitFunction(FunctionContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitExpr(ExprContext ctx) {
		return visitChildren(ctx);
	}

	/**
	 * {@inheritDoc}
	 *
	 * <p>
	 * The default implementation returns the result of calling
	 * {@link #visitChildren} on {@code ctx}.
	 * </p>
	 */
	@Override
	public T visitExprlist(ExprlistContext ctx) {
		// With the library's default aggregation, the value returned is that of the last child
		// visited, so results of earlier list entries are dropped.
		return visitChildren(ctx);
	}
}
