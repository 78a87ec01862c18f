package de.privatra.svnet.common.parse;

import org.antlr.v4.runtime.tree.ParseTreeListener;

import de.privatra.svnet.common.parse.HannibalParser.ExprContext;
import de.privatra.svnet.common.parse.HannibalParser.ExprlistContext;
import de.privatra.svnet.common.parse.HannibalParser.FunctionContext;
import de.privatra.svnet.common.parse.HannibalParser.ProgrContext;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link HannibalParser}.
 */
public interface HannibalListener extends ParseTreeListener {

	/**
	 * Enter a parse tree produced by {@link HannibalParser#progr}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void enterProgr(ProgrContext ctx);

	/**
	 * Exit a parse tree produced by {@link HannibalParser#progr}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void exitProgr(ProgrContext ctx);

	/**
	 * Enter a parse tree produced by {@link HannibalParser#function}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void enterFunction(FunctionContext ctx);

	/**
	 * Exit a parse tree produced by {@link HannibalParser#function}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void exitFunction(FunctionContext ctx);

	/**
	 * Enter a parse tree produced by {@link HannibalParser#expr}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void enterExpr(ExprContext ctx);

	/**
	 * Exit a parse tree produced by {@link HannibalParser#expr}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void exitExpr(ExprContext ctx);

	/**
	 * Enter a parse tree produced by {@link HannibalParser#exprlist}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void enterExprlist(ExprlistContext ctx);

	/**
	 * Exit a parse tree produced by {@link HannibalParser#exprlist}.
	 *
	 * @param ctx
	 *            the parse tree
	 */
	void exitExprlist(ExprlistContext ctx);
}
