package com.daltavik.friendliens;

import com.badlogic.gdx.utils.Array;

/**
 * The attackers in one column of a {@link Grid}.
 */
public class ArrayOfAttacker extends Array<Attacker> {
}
