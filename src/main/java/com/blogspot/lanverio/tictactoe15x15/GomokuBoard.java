/*
 * Holds a 15x15 gomoku position as a flat row-major char array and picks computer moves on it. The
 * caller places the mover's mark with placeMove and then calls checkResult. checkResult either
 * records the winning run in winningCells and returns WIN, or passes the turn to the other side.
 * chooseMove reads the same board and turn flag: it scores hypothetical boards built by placeCopy
 * with countPatterns and countLines, ranks them with compareScores, and lets the mover's own
 * threats and immediate fives override the blocking choice.
 */
package com.blogspot.lanverio.tictactoe15x15;

import android.util.Log;

import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

public class GomokuBoard {
    /**
     * Cell (row, col) lives at row * 15 + col; ' ' marks empty, 'x' and 'o' mark pieces.
     */
    private char[] board = new char[225];
    /**
     * True when x is to move; placeMove reads it and only checkResult or setXStarts change it,
     * reset restores it from firstTurnIsX.
     */
    private boolean xTurn = true;
    private boolean firstTurnIsX = true;
    int moveCount = 0;
    /**
     * Indices of the winning run, appended by checkResult; only reset clears it.
     */
    Vector<Integer> winningCells = new Vector<Integer>();
    enum GameResult { WIN, DRAW, UNFINISHED };
    Random random = new Random();

    GomokuBoard() {
        reset();
    }

    private char cellAt(char brd[], int row, int col) {
        // Off-board coordinates yield '*', which equals neither a piece nor empty, so run scans
        // stop at the edge and end-of-run tests treat the edge as blocked.
        if (row < 0 || row >= 15 || col < 0 || col >= 15) return '*';

        return brd[row * 15 + col];
    }

    /**
     * Collects empty cells orthogonally next to a piece; a cell beside two pieces is added twice
     * and so is picked twice as often. Returns -1 when none exists.
     */
    private int randomNeighbourMove(char player) {
        Vector<Integer> empty = new Vector<Integer>();
        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 15; ++col) {
                if (cellAt(board, row, col) == ' ') continue;

                // check all 4 direction for empty cells
                if (col > 0 && cellAt(board, row, col - 1) == ' ')
                    empty.add(row * 15 + col - 1);
                if (col + 1 < 15 && cellAt(board, row, col + 1) == ' ')
                    empty.add(row * 15 + col + 1);
                if (row > 0 && cellAt(board, row - 1, col) == ' ')
                    empty.add((row - 1) * 15 + col);
                if (row + 1 < 15 && cellAt(board, row + 1, col) == ' ')
                    empty.add((row + 1) * 15 + col);
            }
        }
        if (empty.size() > 0)
            return empty.get(random.nextInt(empty.size()));
        return -1;
    }
    private class Comparison {
        boolean better;
        Comparison(boolean better) {
            this.better = better;
        }
    }
    /**
     * Ranks two countPatterns maps by the first differing count in the order total fives, 4o, 3o,
     * 2o, 4c, 3c, 2c, returning null only if all match; equal fives with 4o of 1 against 0 gives
     * better = true regardless of threes and twos.
     */
    private Comparison compareScores(HashMap<String, Integer> score1, HashMap<String, Integer> score2) {
        // get number of 5 pointscores
        int firstByTotalFive = score1.get("5o") + score1.get("5c");
        int secondByTotalFive = score2.get("5o") + score2.get("5c");

        if (firstByTotalFive == secondByTotalFive) {
            if (score1.get("4o").equals(score2.get("4o"))) {
                if (score1.get("3o").equals(score2.get("3o"))) {
                    if (score1.get("2o").equals(score2.get("2o"))) {
                        if (score1.get("4c").equals(score2.get("4c"))) {
                            if (score1.get("3c").equals(score2.get("3c"))) {
                                if (score1.get("2c").equals(score2.get("2c"))) {
                                    // are really equal
                                    return null;
                                } else {
                                    return new Comparison(score1.get("2c") > score2.get("2c"));
                                }
                            } else return new Comparison(score1.get("3c") > score2.get("3c"));
                        } else return new Comparison(score1.get("4c") > score2.get("4c"));
                    } else return new Comparison(score1.get("2o") > score2.get("2o"));
                } else return new Comparison(score1.get("3o") > score2.get("3o"));
            } else return new Comparison(score1.get("4o") > score2.get("4o"));
        } else return new Comparison((score1.get("5o") + score1.get("5c")) > (score2.get("5o") + score2.get("5c")));
    }

    /**
     * A run of equal pieces: start cell, cell count, and per-step column and row offsets.
     */
    private class Line {
        int row, col, length, colStep, rowStep;
        Line(int row, int col, int length, int colStep, int rowStep) {
            this.row = row;
            this.col = col;
            this.length = length;
            this.colStep = colStep;
            this.rowStep = rowStep;
        }
    }

    /**
     * Returns the first run of five or more equal pieces in row-major order, trying right, down,
     * down-left and down-right from each piece; the run extends until cellAt differs, so longer
     * runs keep their full length. Null if none.
     */
    private Line findWinLine(char[] brd) {
        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 15; ++col) {

                // check for constitute win line
                if (cellAt(brd, row, col) == ' ') continue; // speedup by skipping empty cells

                // Start column 10 is the last where five cells fit going right (10 + 4 = 14).
                if (col <= 10) {
                    int len = 1;
                    while (cellAt(brd, row, col) == cellAt(brd, row, col + len)) ++len;
                    if (len >= 5) return new Line(row, col, len, 1 /* col */, 0 /* row */);
                }

                if (row <= 10) {
                    int len = 1;
                    while (cellAt(brd, row, col) == cellAt(brd, row + len, col)) ++len;
                    if (len >= 5) return new Line(row, col, len, 0, 1);

                    if (col >= 4) {
                        len = 1;
                        while (cellAt(brd, row, col) == cellAt(brd, row + len, col - len)) ++len;
                        if (len >= 5) return new Line(row, col, len, -1, 1);
                    }

                    if (col <= 10) {
                        len = 1;
                        while (cellAt(brd, row, col) == cellAt(brd, row + len, col + len)) ++len;
                        if (len >= 5) return new Line(row, col, len, 1, 1);
                    }
                }
            }
        }
        return null;
    }
    /**
     * Keys such as "3o" and "3c" hold player's open and closed run counts for each size 2 to 6.
     */
    private HashMap<String, Integer> countPatterns(char[] brd, char player) {

        HashMap<String, Integer> result = new HashMap<String, Integer>();
        for (int i = 2; i <= 6; ++i) {
            HashMap<String, Integer> out = countLines(brd, i, player);
            result.put(i + "o", out.get("opened"));
            result.put(i + "c", out.get("closed"));
        }
        return result;
    }

    /**
     * Builds a fresh board with one extra piece so candidates are scored without undoing moves;
     * callers pass only empty cells.
     */
    private char[] placeCopy(char[] old, int where, char player) {
        char[] ret = new char[225];
        for (int i = 0; i < 225; ++i) {
            ret[i] = old[i];
        }
        ret[where] = player;
        return ret;
    }

    /**
     * Counts runs of exactly size pieces from each of player's pieces in four directions: opened
     * when the cells past both ends are empty, else closed. The loop stops once len exceeds size,
     * so for size 3 a run of five ends at len 4 and is ignored. Since every piece is a start,
     * tails of longer runs count too: with x at columns 3 to 6, size 3 from column 4 adds one
     * closed run because column 3 is taken.
     */
    private HashMap<String, Integer> countLines(char[] brd, int size, char player) {

        int opened = 0, closed = 0;
        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 15; ++col) {
                if (cellAt(brd, row, col) != player) continue;

                 // going on row
                if (col <= 15 - size) {
                     int len = 1;
                     while (cellAt(brd, row, col) == cellAt(brd, row, col + len) && len <= size) ++len;

                     if (len == size) {
                         if (cellAt(brd, row, col + size) == ' ' && cellAt(brd, row, col - 1) == ' ') {
                             ++opened; // found !
                         } else ++closed;
                     }
                 }

                // going on column
                if (row <= 15 - size) {
                    int len = 1;
                    while (cellAt(brd, row, col) == cellAt(brd, row + len, col) && len <= size) ++len;

                    if (len == size) {
                        if (cellAt(brd, row + size, col) == ' ' && cellAt(brd, row - 1, col) == ' ') {
                            ++opened; // found
                        } else ++closed;
                    }

                    // going up-right =/
                    if (col >= size - 1) {
                        len = 1;
                        while (cellAt(brd, row, col) == cellAt(brd, row + len, col - len) && len <= size) ++len;

                        if (len == size) {
                            // Here the far end is size steps down-left and the near end one step
                            // up-right of the start.
                            if (cellAt(brd, row + size, col - size) == ' ' && cellAt(brd, row - 1, col + 1) == ' ') {
                                ++opened; // found
                            } else ++closed;
                        }
                    }

                    // going down-right \=
                    if (col <= 15 - size) {
                        len = 1;
                        while (cellAt(brd, row, col) == cellAt(brd, row + len, col + len) && len <= size) ++len;

                        if (len == size) {
                            if (cellAt(brd, row + size, col + size) == ' ' && cellAt(brd, row - 1, col - 1) == ' ') {
                                ++opened; // found
                            } else ++closed;
                        }
                    }
                }
            }
        }

        HashMap<String, Integer> result = new HashMap<String, Integer>();
        result.put("opened", opened);
        result.put("closed", closed);
        return result;
    }
    private boolean isBoardEmpty() {
        for (int row = 0; row < 15; ++row) {
            for (int col = 0; col < 15; ++col) {
                if (cellAt(board, row, col) != ' ') return false;
            }
        }
        return true;
    }
    /**
     * Also clears winningCells, because checkResult only appends to it.
     */
    void reset() {
        for (int i = 0; i < 225; ++i) {
            board[i] = ' ';
        }
        moveCount = 0;
        xTurn = firstTurnIsX;
        winningCells.clear();
    }
    /**
     * An occupied cell is left as is; the turn is not switched here, so checkResult must follow
     * each placement.
     */
    void placeMove(int position) {
        if (board[position] == ' ') {
            board[position] = xTurn ? 'x' : 'o';
        }
    }
    /**
     * Sets both the current turn and the one reset will restore.
     */
    void setXStarts(boolean xStarts) {
        xTurn = xStarts;
        firstTurnIsX = xStarts;
    }

    /**
     * Picks a cell for the side to move, minPlayer; an empty board gets the centre, 112 = 7 * 15 +
     * 7. rnd falls in 1..100, so randomness 30 plays a random neighbour on about 30% of calls.
     * Otherwise the base choice is the cell where the opponent would score highest, i.e. the one
     * most worth blocking.
     */
    int chooseMove(int randomness) {
        char maxPlayer, minPlayer;
        maxPlayer = xTurn ? 'o' : 'x'; // evil player
        minPlayer = xTurn ? 'x' : 'o'; // good player

        // no piece placed yet: start in the centre cell
        if (isBoardEmpty()) return 112;

        // random placing move
        if (randomness > 0) {
            int rnd = random.nextInt(100) + 1;
            if (rnd <= randomness) {
                int rndNeighbourCell = randomNeighbourMove(minPlayer);
                if (rndNeighbourCell >= 0) return rndNeighbourCell;
            }
        }

        // With no empty cell this stays 0, the later loops find nothing, and the occupied-cell
        // warning fires.
        int foundMove = 0;
        // bestPatterns holds the opponent's patterns at foundMove, bestPatternsForTwist the
        // mover's own patterns at that same cell.
        HashMap<String, Integer> bestPatterns = null, bestPatternsForTwist = null;

        // let the calculation begin, place piece of evil player and calculate result
        for (int i = 0; i < 225; ++i) {
            if (board[i] != ' ') continue;

            // calculate if best move for oposite player
            HashMap<String, Integer> info = countPatterns(placeCopy(board, i, maxPlayer), maxPlayer);
            if (bestPatterns == null) {
                bestPatternsForTwist = countPatterns(placeCopy(board, i, minPlayer), minPlayer);
                foundMove = i;
            } else {
                Comparison comparison = compareScores(info, bestPatterns);
                // A tie with the best blocking cell is broken by the mover's own patterns there,
                // switching only when strictly better.
                if (comparison == null) {
                    // spot is as safe as the best spot for oposite player, so we need another criteria:
                    // best personal score
                    HashMap<String, Integer> infoForTurn = countPatterns(placeCopy(board, i, minPlayer), minPlayer);
                    Comparison turnCmp = compareScores(infoForTurn, bestPatternsForTwist);
                    if (turnCmp != null && turnCmp.better) {
                        foundMove = i;
                        bestPatternsForTwist = infoForTurn;
                    }
                    continue;
                }
                if (!comparison.better) continue;

                foundMove = i;
                bestPatternsForTwist = countPatterns(placeCopy(board, i, minPlayer), minPlayer);
            }
            bestPatterns = info;
        }

        // the opposite player can not make five: look for own threats
        counterSearch:
        if (bestPatterns != null && bestPatterns.get("5o") + bestPatterns.get("5c") == 0) {
            // Reached only when no empty cell lets the opponent make five; the current own three
            // and four counts are baselines for spotting newly created runs.
            HashMap<String, Integer> playerLineThree = countLines(board, 3, minPlayer);
            HashMap<String, Integer> playerLineFour = countLines(board, 4, minPlayer);
            int candidate = foundMove;

            for (int x = 0; x < 225; ++x) {
                if (board[x] != ' ') continue;

                // simulate makin' move
                char[] afterMove = placeCopy(board, x, minPlayer);

                // Only when the opponent cannot make an open four; each cell adding a closed four
                // or open three overwrites candidate, so the last in index order wins.
                if (bestPatterns.get("4o") == 0) {
                    HashMap<String, Integer> playerFours = countLines(afterMove, 4, minPlayer);
                    HashMap<String, Integer> playerThrees = countLines(afterMove, 3, minPlayer);

                    int newClosedFours = playerFours.get("closed") - playerLineFour.get("closed");
                    int newOpenThrees = playerThrees.get("opened") - playerLineThree.get("opened");

                    // new closed four
                    if (newClosedFours > 0) {
                        candidate = x;
                    }
                    // new open three
                    if (newOpenThrees > 0) {
                        candidate = x;
                    }
                }
                // own open four
                HashMap<String, Integer> ownFour = countLines(afterMove, 4, minPlayer);
                // An own open four takes priority; breaking the label leaves the whole if block,
                // skipping the fallback to candidate.
                if (ownFour.get("opened") > 0) {
                    foundMove = x;
                    break counterSearch;
                }
            }
            foundMove = candidate;
        }

        // an immediate five wins over everything else
        int move = foundMove;
        // Takes the first empty cell where the mover completes a run of exactly five, overriding
        // every earlier choice.
        for (int i = 0; i < 225; ++i) {
            if (board[i] != ' ') continue;

            HashMap<String, Integer> fives = countLines(placeCopy(board, i, minPlayer), 5, minPlayer);
            if (fives.get("opened") + fives.get("closed") > 0) {
                move = i;
                break;
            }
        }

        // warn if pointing superposition move;
        if (board[move] != ' ') {
            Log.d("Gomoku","superposition! = " + move + " = " + board[move]);
        }
        return move;
    }
    /**
     * On a win the turn is kept and the run's cells appended: for Line(3, 4, 5, -1, 1), step i = 2
     * gives (3 + 2) * 15 + (4 - 2) = 77. Any piece on the board can form the run.
     */
    GameResult checkResult() {
        Line line = findWinLine(board);
        if (line != null) {
            // write down winner vector
            for (int i = 0; i < line.length; ++i) {
                int cellIndex = (line.row + line.rowStep * i) * 15 + (line.col + line.colStep * i);
                winningCells.add(cellIndex);
            }
            return GameResult.WIN;
        } else {
            // pass hand to another player
            xTurn = !xTurn;

            return GameResult.UNFINISHED;
        }
    }
}
