package de.privatra.svnet.common.parse;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

import de.privatra.svnet.common.parse.HannibalParser.ExprContext;
import de.privatra.svnet.common.parse.HannibalParser.ExprlistContext;
import de.privatra.svnet.common.parse.HannibalParser.FunctionContext;
import de.privatra.svnet.common.parse.HannibalParser.ProgrContext;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link HannibalParser}.
 *
 * @param <T>
 *            The return type of the visit operation. Use {@link Void} for
 *            operations with no return type.
 */
public interface HannibalVisitor<T> extends ParseTreeVisitor<T> {

	/**
	 * Visit a parse tree produced by {@link HannibalParser#progr}.
	 *
	 * @param ctx
	 *            the parse tree
	 * @return the visitor result
	 */
	T visitProgr(ProgrContext ctx);

	/**
	 * Visit a parse tree produced by {@link HannibalParser#function}.
	 *
	 * @param ctx
	 *            the parse tree
	 * @return the visitor result
	 */
	T visitFunction(FunctionContext ctx);

	/**
	 * Visit a parse tree produced by {@link HannibalParser#expr}.
	 *
	 * @param ctx
	 *            the parse tree
	 * @return the visitor result
	 */
	T visitExpr(ExprContext ctx);

	/**
	 * Visit a parse tree produced by {@link HannibalParser#exprlist}.
	 *
	 * @param ctx
	 *            the parse tree
	 * @return the visitor result
	 */
	T visitExprlist(ExprlistContext ctx);
}
