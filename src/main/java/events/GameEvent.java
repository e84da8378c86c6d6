package events;

import com.evnofen.aimusic.game.GameModelEnum;

/**
 * Game state change: the material/score item and the game model it enters.
 */
public class GameEvent {
    private String itemId;
    private GameModelEnum gameModel;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public GameModelEnum getGameModel() {
        return gameModel;
    }

    public void setGameModel(GameModelEnum gameModel) {
        this.gameModel = gameModel;
    }
}
