/*
 * Simulates one monster per instance. Its numbers live in a private copy of an int array. update
 * advances a state machine one tick per call, picked by the kind in attributes[7], and moves the
 * monster. updateSprites, also reached through draw, copies the result into sprites registered in
 * game.scene at construction. Kinds 0 and 1 move forward under speed: kind 0 follows game input
 * and kind 1 its own probing rules. They share map collisions with game.map, contact codes from
 * game.checkHit and energy loss through useEnergy, which also starts the crash state 5. Kinds 10
 * to 13 cycle through states timed by cooldown.
 */
package ITBase01;

/**
 * Entries of attributes as the code uses them: 0 state, 1 speed (moved as speed / 3 per tick), 2
 * energy, 3 height and 4 its per-tick change during arcs, 5 trail count, 6 the 18-frame block of
 * the body sprite, 7 kind, 8 and 9 start position, 10 damage dealt on contact, 11 top speed, 12
 * speed step, 13 sideways step, 14 one-tick slowdown flag, 15 the code passed to checkHit, where 0
 * gets messages and sounds.
 */
class Monster {

    /**
     * Map position. Sprites are drawn at screen y game.map.pixelHeight - posY, so a larger posY
     * appears higher on screen.
     */
    int posX, posY;
    int screenY;
    /**
     * Drops by 1 at the start of every update; most timed state changes wait for it to reach 0.
     */
    int cooldown;
    int wallTimer;
    boolean visible;
    boolean dead;
    /**
     * One flag per trail sprite, chosen when that trail resets. True puts the trail on layer 0,
     * false on layer 10.
     */
    boolean[] flashing;
    /**
     * Indices into game.scene.actors, as returned by game.scene.add. shadowIndex is only assigned
     * for kinds 0 to 9 and only read for kinds 0 and 1.
     */
    int spriteIndex, shadowIndex;
    /**
     * Parallel arrays of length attributes[5]: each trail's actor index and the ticks left before
     * that trail resets.
     */
    int[] trailSprites, trailTimers;

    /**
     * Copied entry by entry in the constructor, so the rewrites done by update and useEnergy never
     * reach the caller's array.
     */
    int[] attributes;
    ITGame01 game;

    /**
     * attr needs at least 16 entries, because update reads attributes[15]. Sprites are created at
     * once, so game.scene and game.map must already be usable when a Monster is built.
     */
    public Monster(ITGame01 g, int[] attr) {
        game = g;
        attributes = new int[attr.length];
        for (int i = 0; i < attr.length; i++) {
            attributes[i] = attr[i];
        }
        posX = attributes[8];
        posY = attributes[9];

        createSprites();
    }

    public void createSprites() {
        // Kinds 0 to 9 get a shadow, attributes[5] trail sprites and a body raised by
        // attributes[3]. Kinds 10 to 13 get only spriteIndex.
        trailSprites = new int[attributes[5]];
        trailTimers = new int[attributes[5]];
        flashing = new boolean[attributes[5]];
        switch (attributes[7]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // The y axis is flipped for drawing: the ground line of the monster is pixelHeight
                // - posY. The shadow starts 6 left of posX and 10 above that line.
                shadowIndex = game.scene.add(-1, posX - 6, game.map.pixelHeight - posY - 10,
                    0x51, 1, 1, 15 * 0x1000 + 1);
                for (int i = 0; i < attributes[5]; i++) {
                    trailSprites[i] = game.scene.add(-1, posX,
                        game.map.pixelHeight - posY - 10, 0x52, 7, 2, 13 * 0x1000 + 2);
                    game.scene.actors[trailSprites[i]].animFrame = i % 7;
                    // Staggers the trail animations. Trail i starts on frame i % 7 with a timer of
                    // 14 - 2 * frame + i % 3: i = 3 gives frame 3 and 8 ticks, and i = 8 gives
                    // frame 1 and 14 ticks. The smallest timer is 2, so none is already at 0 when
                    // updateSprites first decrements it.
                    trailTimers[i] = 14 - game.scene.actors[trailSprites[i]].animFrame * 2 + i%3;
                    flashing[i] = false;
                }

                // The body's first frame is 0x12 * attributes[6], so each look owns a block of 18
                // frames: attributes[6] = 2 starts at frame 36. playAnimation picks offsets 0 to
                // 16 inside that block. This start y is replaced on the first updateSprites call.
                spriteIndex = game.scene.add(-1, posX, game.map.pixelHeight - posY - attributes[3] + 10,
                    0x0 + 0x12 * attributes[6], 2, 2, 1);
                break;
            case 10:
                spriteIndex = game.scene.add(-1, posX, game.map.pixelHeight - posY, 0x48,
                    1, 1, 11*0x1000 + 2);
                break;
            case 11:
                spriteIndex = game.scene.add(-1, posX, game.map.pixelHeight - posY, 0x58,
                    1, 1, 2);
                break;
            case 12:
                spriteIndex = game.scene.add(-1, posX, game.map.pixelHeight - posY, 0x4E,
                    1, 1, 11*0x1000 + 2);
                break;
            case 13:
                spriteIndex = game.scene.add(-1, posX, game.map.pixelHeight - posY, 0x35,
                    1, 1, 11*0x1000 + 1);
                break;
        }
    }

    /**
     * Animations 0 to 8 serve kinds 0 and 1. Each is set only when the actor's firstFrame differs,
     * because updateSprites calls this on every tick and a running animation must be left alone.
     * Animations 10 and up are set unconditionally, and update calls them only on state changes:
     * 10 to 12 belong to kind 10, 20 to 23 to kind 11, 30 and 31 to kind 12, 40 to 42 to kind 13.
     * Any other number does nothing.
     */
    public void playAnimation(int anim) {
        switch (anim) {
            case 0:
                if (game.scene.actors[spriteIndex].firstFrame != 0 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 0 + 0x12 * attributes[6],
                        2, 2, 1);
                }
                break;
            case 1:
                if (game.scene.actors[spriteIndex].firstFrame != 2 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 2 + 0x12 * attributes[6],
                        1, 1, 2);
                }
                break;
            case 2:
                if (game.scene.actors[spriteIndex].firstFrame != 3 + 0x12 * attributes[6]) {
                    // The fourth argument falls as speed rises: speed 1 gives (10 - 1) / 3 + 1 =
                    // 4, speed 7 gives 2 and speed 10 gives 1. It only applies on entry, because
                    // update then overwrites the actor's delay on every tick of state 1.
                    game.scene.setAnimation(spriteIndex, 3 + 0x12 * attributes[6],
                        2, (10 - attributes[1]) / 3 + 1, 1);
                }
                break;
            case 3:
                if (game.scene.actors[spriteIndex].firstFrame != 5 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 5 + 0x12 * attributes[6],
                        2, 2, 2);
                }
                break;
            case 4:
                if (game.scene.actors[spriteIndex].firstFrame != 7 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 7 + 0x12 * attributes[6],
                        2, 2, 2);
                }
                break;
            case 5:
                // Looks 2 and 3 use their own first frame and frame count for state 5. Look 2
                // shares offset 14 with animations 6 and 8, and only firstFrame is compared. So
                // moving between these keeps whichever of them was set first.
                switch (attributes[6]) {
                    case 2:
                        if (game.scene.actors[spriteIndex].firstFrame != 14 + 0x12 * attributes[6]) {
                            game.scene.setAnimation(spriteIndex, 14 + 0x12 * attributes[6],
                                1, 3, 1);
                        }
                        break;
                    case 3:
                        if (game.scene.actors[spriteIndex].firstFrame != 4 + 0x12 * attributes[6]) {
                            game.scene.setAnimation(spriteIndex, 4 + 0x12 * attributes[6],
                                1, 3, 1);
                        }
                        break;
                    default:
                        if (game.scene.actors[spriteIndex].firstFrame != 9 + 0x12 * attributes[6]) {
                            game.scene.setAnimation(spriteIndex, 9 + 0x12 * attributes[6],
                                5, 3, 1);
                        }
                        break;
                }
                break;
            case 6:
                if (game.scene.actors[spriteIndex].firstFrame != 14 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 14 + 0x12 * attributes[6],
                        2, 2, 1);
                }
                break;
            case 7:
                if (game.scene.actors[spriteIndex].firstFrame != 16 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 16 + 0x12 * attributes[6],
                        1, 1, 1);
                }
                break;
            case 8:
                if (game.scene.actors[spriteIndex].firstFrame != 14 + 0x12 * attributes[6]) {
                    game.scene.setAnimation(spriteIndex, 14 + 0x12 * attributes[6],
                        1, 1, 1);
                }
                break;
            case 10:
                game.scene.setAnimation(spriteIndex, 0x48, 1, 1, 11*0x1000 + 1);
                break;
            case 11:
                game.scene.setAnimation(spriteIndex, 0x49, 2, 4, 11*0x1000 + 2);
                break;
            case 12:
                game.scene.setAnimation(spriteIndex, 0x49, 2, -2, 11*0x1000 + 19);
                break;
            case 20:
                game.scene.setAnimation(spriteIndex, 0x58, 1, 1, 11*0x1000 + 1);
                break;
            case 21:
                game.scene.setAnimation(spriteIndex, 0x3F, 3, 2, 2);
                break;
            case 22:
                game.scene.setAnimation(spriteIndex, 0x41, 2, 2, 1);
                break;
            case 23:
                game.scene.setAnimation(spriteIndex, 0x3F, 3, -2, 19);
                break;
            case 30:
                game.scene.setAnimation(spriteIndex, 0x4E, 1, 1, 11*0x1000 + 1);
                break;
            case 31:
                game.scene.setAnimation(spriteIndex, 0x4F, 1, 4, 11*0x1000 + 2);
                break;
            case 40:
                game.scene.setAnimation(spriteIndex, 0x35, 1, 1, 11*0x1000 + 1);
                break;
            case 41:
                game.scene.setAnimation(spriteIndex, 0x2D, 2, 3, 11*0x1000 + 1);
                break;
            case 42:
                game.scene.setAnimation(spriteIndex, 0x2F, 2, 3, 11*0x1000 + 1);
                break;
        }
    }

    /**
     * Runs one tick, and the order of its steps matters. The cooldown drops first, so a cooldown
     * of 4 set on one tick reaches 0 and fires its transition on the fourth following tick. Next,
     * wall contact and the zero-energy check may move kinds 0 and 1 into state 5 before the kind's
     * own state machine runs.
     */
    public void update() {
        if (cooldown > 0) {
            cooldown--;
        }

        byte hit = 0;
        // Map collision is only tested for codes below 10. For other codes hit stays 0, so they
        // never touch the wall logic.
        if (attributes[15] < 10) {
            hit = game.map.collisionAt(posX - 5, game.map.pixelHeight - posY + 2, 9, 7);
        }
        // States 4, 5 and 8 and kind 11 ignore wall contact. On contact the monster loses one
        // speed and is pushed 4 toward the horizontal middle of the map: with pixelWidth 120, posX
        // 70 becomes 66 and posX 50 becomes 54.
        if (hit != 0 && attributes[0] != 5 && attributes[0] != 4 &&
                attributes[0] != 8 && attributes[7] != 11) {
            if (hit == 2) {
                wallTimer = 0;
            }
            if (attributes[1] > 0) {
                attributes[1]--;
            } else {
                wallTimer = 0;
            }
            if (posX > game.map.pixelWidth/2) {
                posX -= 4;
            } else {
                posX += 4;
            }
            // While contact lasts, wallTimer counts 3, 2, 1, 0, so useEnergy(0) fires on the
            // fourth tick of contact. Hit code 2, or a speed already at 0, zeroes it first so the
            // hit applies at once. Outside contact it is re-armed to 3.
            if (wallTimer == 0) {
                useEnergy(0);
                wallTimer = 3;
            } else {
                wallTimer--;
            }
        } else {
            wallTimer = 3;
        }
        // With no energy left, kinds 0 and 1 are sent to state 5 through useEnergy(0); at energy 0
        // that call changes only the state and the cooldown. States 5 and 8 are excluded so the
        // running crash or arc cooldown is not restarted every tick. Other kinds pass through
        // useEnergy unchanged.
        if (attributes[2] == 0 && attributes[0] != 5 && attributes[0] != 8) {
            useEnergy(0);
        }

        // attributes[7] selects the kind of monster, attributes[0] its current state
        switch (attributes[7]) {
            case 0:
            case 1:
                switch (attributes[0]) {
                    case 0:
                        // Both kinds stay idle until the game reports a key or a direction, so
                        // kind 1 also starts on the player's input.
                        if (game.key == 0 && game.dirX == 0 && game.dirY == 0) {
                            break;
                        }
                        attributes[0] = 1;
                        break;
                    case 1:
                        if (attributes[7] == 0) {
                            // steered by the player's input
                            attributes[3] = 0;
                            // Keys 1 and 7 start a side move in state 3, and keys 3 and 9 one in
                            // state 2. Each lasts 4 ticks.
                            if (game.key == 1 || game.key == 3 ||
                                    game.key == 7 || game.key == 9) {
                                cooldown = 4;
                                if (game.key != 1 && game.key != 7) {
                                    attributes[0] = 2;
                                } else {
                                    attributes[0] = 3;
                                }
                            } else {
                                // Fire starts a 15-tick jump in state 4 with arc step 7. Only
                                // without fire does dirY change speed, by attributes[12] per tick:
                                // down while speed is above 0, up while it is below
                                // attributes[11]. Slowing down from above 1 raises the one-tick
                                // slowdown flag.
                                if (game.firePressed > 0) {
                                    attributes[0] = 4;
                                    cooldown = 15;
                                    attributes[4] = 7;
                                } else if ((game.dirY < 0 && attributes[1] > 0) ||
                                        (game.dirY > 0 && attributes[1] < attributes[11])) {
                                    if (game.dirY == -1 && attributes[1] > 1) {
                                        attributes[14] = 1;
                                    }
                                    attributes[1] += game.dirY * attributes[12];
                                }
                                posX += game.dirX * 3;
                            }
                        } else {
                            attributes[3] = 0;
                            // Within 13 pixels of a player on both axes, unless the player is in
                            // state 5, kind 1 starts a 4-tick side move. It picks state 3 when it
                            // is right of the player and state 2 otherwise.
                            if (game.player.posX - posX < 14 && game.player.posX - posX > -14 &&
                                    game.player.posY - posY < 14 && game.player.posY - posY > -14 &&
                                    game.player.attributes[0] != 5) {
                                cooldown = 4;
                                if (posX > game.player.posX) {
                                    attributes[0] = 3;
                                } else {
                                    attributes[0] = 2;
                                }
                            } else {
                                // Probes the strip just ahead, and hit2 checks closer still. Above
                                // speed 5 with something close, it jumps. When stopped, it picks a
                                // side-step of 3 toward x 60. Otherwise it loses one speed and
                                // marks the slowdown animation.
                                hit = game.map.collisionAt(posX - 5,
                                    game.map.pixelHeight - (posY - 2 + 10), 9, 4);
                                if (hit != 0) {
                                    byte hit2 = game.map.collisionAt(posX - 5,
                                        game.map.pixelHeight - (posY - 2 + 3), 9, 2);
                                    if (attributes[1] > 5 && hit2 != 0) {
                                        attributes[0] = 4;
                                        cooldown = 15;
                                        attributes[4] = 7;
                                    } else if (attributes[1] == 0) {
                                        if (attributes[13] == 0) {
                                            attributes[13] = posX < 60 ? 3 : -3;
                                        }
                                    } else {
                                        attributes[1]--;
                                        attributes[14] = 1;
                                        attributes[13] = 0;
                                    }
                                } else {
                                    hit = game.map.collisionAt(posX - 5,
                                        game.map.pixelHeight - (posY - 2 + 30), 9, 30);
                                    if (hit != 0) {
                                        if (attributes[13] == 0) {
                                            attributes[13] = posX < 60 ? 3 : -3;
                                        }
                                    } else {
                                        attributes[13] = 0;
                                        // With a clear road, speed grows by attributes[12] up to a
                                        // cap. The cap is attributes[11] when posX is more than 60
                                        // below game.player.posX, otherwise one and a half times
                                        // it. At the cap, speed is set back to attributes[11]:
                                        // with top 12 and step 2 it climbs 12, 14, 16, 18 and then
                                        // drops to 12.
                                        if (attributes[1] < (
                                                game.player.posX - 60 > posX ? attributes[11] : attributes[11] * 15 / 10)) {
                                            attributes[1] += attributes[12];
                                        } else {
                                            attributes[1] = attributes[11];
                                        }
                                    }
                                }
                                // Tests the spot the monster would reach next tick, shifted by the
                                // side step and moved forward by speed / 3. If that spot is
                                // blocked, the step is reversed before it is applied.
                                if (game.map.collisionAt(posX - 5 + attributes[13],
                                        game.map.pixelHeight - (posY - 2 + attributes[1] / 3),
                                        9, 2) != 0) {
                                    attributes[13] *= -1;
                                }

                                posX += attributes[13];
                            }
                        }
                        // In these codes 0 is game.player, 1 to 9 index game.opponents as code - 1,
                        // and 100 counts as no hit.
                        int contact = game.checkHit(attributes[15],
                            posX - 4, posY + 7 + 8, 9, 8);
                        // During a jump (state 4) or state 8 only code 11 counts, and it forces
                        // state 8. In other states codes 100 and 11 are ignored.
                        if (attributes[0] == 4 || attributes[0] == 8) {
                            if (contact == 11) {
                                attributes[0] = 8;
                            }
                        } else if (contact != 100 && contact != 11) {
                            switch (contact) {
                                case 10:
                                case 11:
                                case 13:
                                    // These codes crash the monster into state 5 without costing
                                    // energy.
                                    useEnergy(0);
                                    break;
                                case 12:
                                    // Code 12 starts a 21-tick arc in state 8 at speed 15. The arc
                                    // step 10 falls by 1 per tick, so the 21 height changes from
                                    // 10 down to -10 sum to 0. The arc therefore ends at height 0
                                    // on the tick that state 8 calls useEnergy(10).
                                    attributes[0] = 8;
                                    attributes[1] = 15;
                                    attributes[3] = 0;
                                    attributes[4] = 10;
                                    cooldown = 21;
                                    break;
                                case 20:
                                case 21:
                                case 22:
                                case 23:
                                case 24:
                                    // A side hit matching state 2 or 3 moves the monster 3 away
                                    // from the three 0x4B sprites it adds. Other codes from 20 to
                                    // 24 deal damage equal to attributes[10] of game.player (code
                                    // 20) or of game.opponents[0] (codes 21 to 24).
                                    if ((attributes[0] == 2 && contact == 23) ||
                                            (attributes[0] == 3 && contact == 22)) {
                                        if (attributes[0] == 2) {
                                            game.scene.add(-1,
                                                posX - 2 + 7, game.map.pixelHeight - posY - 2, 0x4B,
                                                2, 3, 0);
                                            game.scene.add(-1,
                                                posX - 2 + 6, game.map.pixelHeight - posY - 4, 0x4B,
                                                2, 3, 0);
                                            game.scene.add(-1,
                                                posX - 2 + 5, game.map.pixelHeight - posY - 3, 0x4B,
                                                2, 3, 0);
                                            posX -= 3;
                                        } else {
                                            game.scene.add(-1,
                                                posX - 2 - 7, game.map.pixelHeight - posY - 2, 0x4B,
                                                2, 3, 0);
                                            game.scene.add(-1,
                                                posX - 2 - 6, game.map.pixelHeight - posY - 4, 0x4B,
                                                2, 3, 0);
                                            game.scene.add(-1,
                                                posX - 2 - 5, game.map.pixelHeight - posY - 3, 0x4B,
                                                2, 3, 0);
                                            posX += 3;
                                        }
                                    } else if (contact == 20) {
                                        useEnergy(game.player.attributes[10]);
                                    } else {
                                        useEnergy(game.opponents[0].attributes[10]);
                                    }
                                    break;
                                // Code 51 adds 30 energy, capped at 100 only for code 0. Code 52
                                // raises top speed by 3 with no cap. Only code 0 gets the message
                                // and sound.
                                case 51:
                                    if (attributes[15] == 0) {
                                        game.canvas.message = game.texts[18][0];
                                        game.canvas.messageTimer = 15;
                                        game.canvas.messageStyle = 1;
                                        game.canvas.stopSound();
                                        game.canvas.playSound(4, 1);
                                    }
                                    attributes[2] += 30;
                                    if (attributes[15] == 0 && attributes[2] > 100) {
                                        attributes[2] = 100;
                                    }
                                    break;
                                case 52:
                                    if (attributes[15] == 0) {
                                        game.canvas.message = game.texts[19][0];
                                        game.canvas.messageTimer = 15;
                                        game.canvas.messageStyle = 1;
                                        game.canvas.stopSound();
                                        game.canvas.playSound(4, 1);
                                    }
                                    attributes[11] += 3;
                                    break;
                                default:
                                    // Kind 0 takes the speed of the monster it touched. Kind 1
                                    // side-steps another monster, and jumps when the code is 0.
                                    if (attributes[7] == 0) {
                                        attributes[1] = game.opponents[contact -1].attributes[1];
                                    } else if (contact != 0) {
                                        if (attributes[13] == 0) {
                                            attributes[13] = posX < 60 ? 3 : -3;
                                        }
                                    } else {
                                        attributes[0] = 4;
                                        cooldown = 15;
                                        attributes[4] = 7;
                                    }
                                    break;
                            }
                        }

                        // Forward motion is speed / 3 rounded down, so speed 7 moves 2 and speeds
                        // below 3 do not move. The actor's delay grows as speed falls below top
                        // speed: top 12 at speed 6 gives (12 - 6) / 3 + 1 = 3. A speed above top
                        // uses 1.
                        posY += attributes[1] / 3;
                        if (attributes[11] - attributes[1] >= 0) {
                            game.scene.actors[spriteIndex].delay = (attributes[11] - attributes[1]) / 3 + 1;
                        } else {
                            game.scene.actors[spriteIndex].delay = 1;
                        }
                        break;
                    case 2:
                        // A side move returns to state 1 when its cooldown ends. Kind 1 keeps 90%
                        // of its speed, rounded down, so 15 becomes 13.
                        if (cooldown == 0) {
                            attributes[0] = 1;
                            if (attributes[7] > 0) {
                                attributes[1] = attributes[1] * 9 / 10;
                            }
                        }
                        posY += attributes[1] / 3;
                        // Kind 0 keeps drifting sideways only while the key that started this side
                        // move is held.
                        if (attributes[7] == 0 && game.key == 9) {
                            posX += game.dirX * 3;
                        }
                        break;
                    case 3:
                        if (cooldown == 0) {
                            attributes[0] = 1;
                            if (attributes[7] > 0) {
                                attributes[1] = attributes[1] * 9 / 10;
                            }
                        }
                        if (attributes[7] == 0 && game.key == 7) {
                            posX += game.dirX * 3;
                        }
                        posY += attributes[1] / 3;
                        break;
                    case 4:
                        game.checkingHits = true;
                        int landing = game.checkHit(attributes[15], posX,
                            posY + attributes[1] / 3, 9, 17);
                        // checkHit runs every tick, but its result only counts when the 15-tick
                        // cooldown ends. A miss (11 or 100) resets game.combo and returns to state
                        // 1 at 80% speed, so 20 becomes 16. Any other result keeps state 4 and
                        // restarts the 15 ticks, the arc and a 3 higher speed. Code 0 damages
                        // game.player and 1 to 9 damage game.opponents[code - 1]. Code 12 instead
                        // starts the state 8 arc.
                        if (cooldown == 0) {
                            if (landing == 11 || landing == 100) {
                                game.combo = 0;
                                attributes[0] = 1;
                                attributes[1] = attributes[1] * 8 / 10;
                            } else {
                                if (attributes[15] == 0) {
                                    game.combo++;
                                }
                                // Only code 0 raises game.combo. The combo message, though,
                                // appears for any monster's landing that is not a miss while
                                // game.combo is above 1.
                                if (game.combo > 1) {
                                    game.canvas.message = game.combo +
                                        game.texts[17][0];
                                    game.canvas.messageTimer = 15;
                                    game.canvas.messageStyle = 1;
                                }
                                game.canvas.stopSound();
                                game.canvas.playSound(6, 1);
                                if (landing == 0) {
                                    game.player.useEnergy(20);
                                } else if (landing < 10) {
                                    game.opponents[landing - 1].useEnergy(20);
                                } else if (landing == 12) {
                                    attributes[0] = 8;
                                    cooldown = 21;
                                    attributes[1] = 15;
                                    attributes[3] = 0;
                                    attributes[4] = 10;
                                }
                                if (landing != 12) {
                                    cooldown = 15;
                                    attributes[1] = attributes[1] + 3;
                                    attributes[4] = 7;
                                }
                            }
                        }
                        // Code 11 switches to state 8 on any tick of the jump, not only the last
                        // one, and keeps the current arc and cooldown.
                        if (landing == 11) {
                            attributes[0] = 8;
                        }
                        // The arc starts at step 7 and falls by 1 per tick, so the 15 height
                        // changes 7, 6, down to -7 sum to 0. A jump that ends in a miss is
                        // therefore back at height 0 on its last tick.
                        posY += attributes[1] / 3;
                        attributes[3] += attributes[4];
                        attributes[4]--;
                        break;
                    case 5:
                        // With energy 0, once the cooldown ends, a code 0 monster in an unfinished
                        // game sets game.state to 99 and game.stateTimer to 0. Other codes stay in
                        // state 5.
                        if (attributes[2] == 0) {
                            if (cooldown == 0 && attributes[15] == 0 &&
                                    !game.finished) {
                                game.state = 99;
                                game.stateTimer = 0;
                            }
                        } else {
                            // With energy left, the crash lasts until the cooldown reaches 0. The
                            // monster then returns to x game.map.spawnX at a collision-free y and
                            // resumes state 1.
                            if (cooldown == 0) {
                                posX = game.map.spawnX;
                                // move on until the spot is free of collisions
                                hit = game.map.collisionAt(posX - 5, game.map.pixelHeight - posY + 2, 9, 7);
                                // The inner loop lowers posY one step after each test while the
                                // box collides. posY then drops 25 more, and the outer loop
                                // repeats until the box at the final posY is clear.
                                while (hit != 0) {
                                    hit = game.map.collisionAt(posX - 5, game.map.pixelHeight - posY + 2, 9, 7);
                                    while (hit != 0) {
                                        hit = game.map.collisionAt(posX - 5, game.map.pixelHeight - posY + 2, 9, 7);
                                        posY--;
                                    }
                                    posY -= 25;
                                    hit = game.map.collisionAt(posX - 5, game.map.pixelHeight - posY + 2, 9, 7);
                                }
                                attributes[0] = 1;
                            }
                            // While cooldown is under 15 and speed is above 0, each tick costs 1
                            // energy and 1 speed. After a crash with cooldown 20, this starts on
                            // the sixth tick.
                            if (attributes[2] > 0 && cooldown < 15 && attributes[1] > 0) {
                                attributes[2]--;
                            }
                            if (attributes[1] > 0 && cooldown < 15) {
                                attributes[1]--;
                            }
                            posY += attributes[1] / 3;
                            // Running dry here shows the same message that useEnergy shows when
                            // energy hits 0. It happens only once, because the next tick takes the
                            // energy 0 branch. Its 30-tick cooldown delays the game.state change
                            // for code 0.
                            if (attributes[2] == 0 && !game.finished) {
                                if (attributes[15] == 0) {
                                    game.canvas.message = game.texts[22][0];
                                    game.canvas.messageTimer = 30;
                                    game.canvas.messageStyle = 0;
                                } else {
                                    game.canvas.message = game.texts[21][0];
                                    game.canvas.messageTimer = 15;
                                    game.canvas.messageStyle = 1;
                                }
                                cooldown = 30;
                            }
                        }
                        break;
                    case 8:
                        // When the cooldown ends, useEnergy(10) moves the monster to state 5 and
                        // takes 10 energy, or whatever is left if that is less.
                        if (cooldown == 0) {
                            useEnergy(10);
                        }
                        posY += attributes[1] / 3;
                        attributes[3] += attributes[4];
                        attributes[4]--;
                        break;
                }
                break;
            // Kind 10 repeats one cycle: idle in state 0 for 100 ticks, 30 ticks of animation 11
            // with the position shifted by (+2, +3), then 4 ticks of animation 12. The return to
            // state 0 undoes the shift, so the position never drifts. cooldown starts at 0, so the
            // first transition happens on the first tick.
            case 10:
                switch (attributes[0]) {
                    case 0:
                        if (cooldown == 0) {
                            cooldown = 30;
                            attributes[0] = 1;
                            playAnimation(11);
                            posX += 2;
                            posY += 3;
                        }
                        break;
                    case 1:
                        if (cooldown == 0) {
                            cooldown = 4;
                            attributes[0] = 2;
                            playAnimation(12);
                        }
                        break;
                    case 2:
                        if (cooldown == 0) {
                            cooldown = 100;
                            attributes[0] = 0;
                            playAnimation(10);
                            posX -= 2;
                            posY -= 3;
                        }
                        break;
                }
                break;
            // Kind 11 repeats one cycle: 4 ticks of animation 21, a 30-tick crossing with
            // animation 22, 4 ticks of animation 23, then 50 ticks of animation 20. A crossing
            // heads left when posX is above 60 and right otherwise.
            case 11:
                switch (attributes[0]) {
                    case 0:
                        if (cooldown == 0) {
                            cooldown = 4;
                            attributes[0] = 1;
                            playAnimation(21);
                        }
                        break;
                    case 1:
                        if (cooldown == 0) {
                            cooldown = 30;
                            attributes[0] = 2;
                            playAnimation(22);
                            attributes[13] = 3 * (posX > 60 ? -1 : 1);
                            // The height step starts at 15 and falls by 1 per tick. 29 of its
                            // steps run before the crossing ends, and the end of the crossing
                            // resets the height to 0.
                            attributes[4] = 15;
                        }
                        break;
                    case 2:
                        if (cooldown == 0) {
                            cooldown = 4;
                            attributes[0] = 3;
                            playAnimation(23);
                            attributes[3] = 0;
                        } else {
                            // distance is what is left to x 97 when moving right, or to x -5
                            // when moving left. Dividing it by the remaining cooldown spreads the
                            // move over the ticks left: posX 37 with cooldown 30 gives 60 / 30 = 2
                            // per tick. This branch only runs with cooldown above 0, so the
                            // division never divides by zero.
                            int distance = attributes[13] > 0 ? 97 - posX : -1 * (posX + 5);
                            attributes[13] = distance / cooldown;
                            posX += attributes[13];
                            attributes[3] += attributes[4];
                            attributes[4]--;
                        }
                        break;
                    case 3:
                        if (cooldown == 0) {
                            cooldown = 50;
                            attributes[0] = 0;
                            playAnimation(20);
                        }
                        break;
                }
                break;
            // Kind 12 passes attributes[6], not attributes[15], to checkHit. Any result except
            // 100, code 11 included, plays animation 31 for 4 ticks before the check runs again.
            case 12:
                switch (attributes[0]) {
                    case 0:
                        game.checkingHits = true;
                        if (game.checkHit(attributes[6], posX + 3, posY, 14, 20) != 100) {
                            cooldown = 4;
                            attributes[0] = 1;
                            playAnimation(31);
                        }
                        break;
                    case 1:
                        if (cooldown == 0) {
                            attributes[0] = 0;
                            playAnimation(30);
                        }
                        break;
                }
                break;
            // Kind 13 pauses 20 ticks between legs and reverses attributes[13] at the start of
            // each leg. It moves on 34 ticks of the 35-tick cooldown, so every leg covers the same
            // distance and it swings between two points. A step of 0 never moves and always plays
            // animation 42.
            case 13:
                switch (attributes[0]) {
                    case 0:
                        if (cooldown == 0) {
                            attributes[13] *= -1;
                            // reverse direction
                            if (attributes[13] > 0) {
                                playAnimation(41);
                            } else {
                                playAnimation(42);
                            }
                            attributes[0] = 1;
                            cooldown = 35;
                        }
                        break;
                    case 1:
                        if (cooldown > 0) {
                            posX += attributes[13];
                        } else {
                            playAnimation(40);
                            cooldown = 20;
                            attributes[0] = 0;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Reads the state that update left. For kinds 0 and 1 it picks the body animation, ages the
     * trails, then places body and shadow. Kind 10 sets only y, kind 13 only x, and kind 12
     * neither, so those keep the other coordinate from creation.
     */
    public void updateSprites() {
        // position the sprites and pick their animations
        switch (attributes[7]) {
            case 0:
            case 1:
                switch (attributes[0]) {
                    case 0:
                        playAnimation(0);
                        break;
                    case 1:
                        // game.dirX is the input direction, so kind 1 also plays the standing
                        // animation only when the player is not steering.
                        if (attributes[1] <= 2 && game.dirX == 0) {
                            playAnimation(1);
                        } else {
                            playAnimation(2);
                        }
                        break;
                    case 2:
                        playAnimation(3);
                        break;
                    case 3:
                        playAnimation(4);
                        break;
                    case 4:
                        playAnimation(5);
                        break;
                    case 5:
                        playAnimation(6);
                        break;
                    case 8:
                        playAnimation(8);
                        break;
                }

                // The slowdown flag raised during update shows animation 7 for this call only and
                // is then cleared.
                if (attributes[14] == 1) {
                    playAnimation(7);
                }
                attributes[14] = 0;

                for (int i = 0; i < attributes[5]; i++) {
                    trailTimers[i]--;
                    // When a trail's timer runs out, the trail restarts, waits 14 ticks and jumps
                    // back to the monster. x spans posX - 6 to posX + 2: i = 4 gives (4 + 1) % 5 =
                    // 0, so x = posX - 6. flashing stays fixed until that trail's next reset.
                    if (trailTimers[i] == 0) {
                        game.scene.setAnimation(trailSprites[i], 0x52, 7, 2,
                            13 * 0x1000 + 2);
                        trailTimers[i] = 14;
                        game.scene.actors[trailSprites[i]].x = posX - 6 + 2 *
                            ((i + i%3) % 5);
                        // y is set only at a reset, so a trail stays where the monster was while
                        // it plays out.
                        game.scene.actors[trailSprites[i]].y = game.map.pixelHeight - posY;
                        flashing[i] = attributes[1] > 2 &&
                            attributes[0] != 0 && attributes[0] != 4 &&
                            attributes[0] != 8;
                    }
                    if (flashing[i]) {
                        game.scene.actors[trailSprites[i]].layer = 0;
                    } else {
                        game.scene.actors[trailSprites[i]].layer = 10;
                    }
                }

                // The body is drawn 10 left of posX and raised by attributes[3], the arc height.
                game.scene.actors[spriteIndex].x = posX - 10;
                game.scene.actors[spriteIndex].y =
                    game.map.pixelHeight - posY - attributes[3] - 10;
                game.scene.actors[shadowIndex].x = posX - 6;
                // The shadow stays on the ground line. It moves up 3 while a state 1 monster above
                // speed 1 has dirY at -1.
                game.scene.actors[shadowIndex].y = game.map.pixelHeight - posY + 6 +
                    (attributes[0] == 1 && attributes[1] > 1 && game.dirY == -1 ? -3 : 0);
                break;
            case 10:
                game.scene.actors[spriteIndex].y = game.map.pixelHeight - posY;
                break;
            case 11:
                game.scene.actors[spriteIndex].x = posX;
                game.scene.actors[spriteIndex].y =
                    game.map.pixelHeight - (posY + attributes[3]/3);
                break;
            case 13:
                game.scene.actors[spriteIndex].x = posX;
                break;
        }
    }

    /**
     * Only refreshes the sprites, through updateSprites.
     */
    public void draw() {
        updateSprites();
    }

    /**
     * Only kinds 0 and 1 react. Any call, value 0 included, sends them to state 5 with a 20-tick
     * cooldown. Effects, energy loss and the 0x43 sprite apply only while energy is above 0.
     * Energy falls by value, or to 0 when value is larger: energy 15 with value 20 becomes 0 and
     * shows the message for that code.
     */
    public void useEnergy(int value) {
        if (attributes[7] <= 1)
        {
            attributes[0] = 5;
            cooldown = 20;

            if (attributes[2] > 0) {
                if (attributes[15] == 0) {
                    game.canvas.vibrate(200);
                    game.canvas.stopSound();
                    game.canvas.playSound(5, 1);
                    game.canvas.message = game.texts[20][game.random(game.texts[20].length)];
                    game.canvas.messageTimer = 5;
                    game.canvas.messageStyle = 1;
                }
                if (attributes[2] >= value) {
                    attributes[2] -= value;
                } else {
                    attributes[2] = 0;
                    if (attributes[15] == 0) {
                        game.canvas.message = game.texts[22][0];
                        game.canvas.messageTimer = 30;
                        game.canvas.messageStyle = 0;
                    } else {
                        game.canvas.message = game.texts[21][0];
                        game.canvas.messageTimer = 15;
                        game.canvas.messageStyle = 1;
                    }
                }
                game.scene.add(-1, posX - 2, game.map.pixelHeight - posY - 7,
                    0x43, 1, 6, 0);
            }
        }
    }
}
