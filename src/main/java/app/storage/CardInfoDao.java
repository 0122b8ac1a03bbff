/*
 * Stores Card records through BaseDao under the "card_info" name and turns each Card into a map of
 * text and integer fields and back again. syncCard checks a FullDetailsCard response against the
 * cards already stored. It replaces them only when none are stored and the response card is marked
 * as saved by the user, or when a stored card has the same card id. Its lookups go through
 * DatabaseManager's shared cardTable rather than through this object. Most one-line getters pass
 * straight to lastCard, hasCard, clearCards or syncCard. Failures are printed and then ignored, so
 * callers get null, false or an unchanged store.
 */
package app.storage;

import database.DatabaseHelper;
import app.dao.BaseDao;
import app.db.Database;
import app.layout.TextUtils2;
import app.portal.model.Card;
import app.portal.model.FullDetailsCard;
import data.store.DatabaseManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores card details in the "card_info" table.
 */
public class CardInfoDao extends BaseDao {

	private Database database;

	public CardInfoDao(DatabaseHelper keyValueStorage, Database database) throws IOException {
		super("card_info", keyValueStorage);
		this.database = database;
	}

	/**
	 * Runs after every clearCards; when loadAll throws, the stack trace is printed and the empty
	 * list created here is used instead.
	 */
	public void reloadCards() {
		List<Card> cards = new ArrayList<Card>();

		try {
			cards = super.loadAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		cards.toString();
	}

	@Override
	public Card newEntity() {
		return new Card();
	}

	public void syncCard(FullDetailsCard card) {

		try {
			// The card, its CardComplete, the inner Card and a non-empty card id must all be
			// present; otherwise the method returns and nothing is stored or removed.
			if (card != null && card.getCardComplete() != null && card.getCardComplete().getCard() != null && card.getCardComplete().getCard().getCardId() != null
					&& !"".equals(card.getCardComplete().getCard().getCardId())) {

				// replace card when card list is empty and card from Response is saved by user
				if (DatabaseManager.getInstance().cardTable.lastCard() == null && card.getCardComplete().getCard().isCardSavedByUser()) {

					// dbCard is the response's own Card object, so the setters below change the
					// response as well as what gets saved.
					Card dbCard = card.getCardComplete().getCard();
					// The clear comes before the save, so if saveCard fails the store is left
					// empty.
					DatabaseManager.getInstance().cardTable.clearCards();

					// A non-empty savedBy forces cardSavedByUser to true and copies companyCodeId
					// from the outer FullDetailsCard; when savedBy is empty, the card is saved
					// exactly as received.
					if (card.getCardComplete().getSavedBy() != null && !"".equals(card.getCardComplete().getSavedBy())) {
						dbCard.setActive(card.getCardComplete().getCard().isActive());
						dbCard.setCardSavedByUser(true);
						dbCard.setCompanyCodeId(card.getCompanyCodeId());
					}

					saveCard(dbCard);

				} else {
					// replace card when card from card list is having same id as card from Response is
					if (DatabaseManager.getInstance().cardTable.hasCard(card.getCardComplete().getCard().getCardId())) {

						// This calls the local clearCards, which runs raw SQL through database and
						// then reloads, before saving the response card.
						clearCards();
						Card dbCard = card.getCardComplete().getCard();

						if (card.getCardComplete().getSavedBy() != null && !"".equals(card.getCardComplete().getSavedBy())) {
							dbCard.setCardSavedByUser(true);
							dbCard.setActive(card.getCardComplete().getCard().isActive());
							dbCard.setCompanyCodeId(card.getCompanyCodeId());
						}

						saveCard(dbCard);

					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from DatabaseManager lookups, ends the sync here
			// without being passed to the caller.
			e.printStackTrace();
		}

	}

	@Override
	public long idOf(Object maybeEntity) {
		return cardInfoNumericIdOf((Card) maybeEntity);
	}

	@Override
	public void toMap(Object maybeEntity, Map targetMap) {
		writeModelFields((Card) maybeEntity, targetMap);
	}

	@Override
	public void fromMap(Object maybeEntity, Map sourceMap) {
		readModelFields((Card) maybeEntity, sourceMap);
	}

	/**
	 * Uses insert rather than save; an exception is printed and the caller is not told.
	 */
	public void saveCard(Card c) {

		try {
			insert(c);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes through the Database handle with a literal statement rather than through BaseDao,
	 * then calls reloadCards.
	 */
	public void clearCards() {
		try {
			database.exec("DELETE FROM card;");
		} catch (Exception e) {
			e.printStackTrace();
		}

		reloadCards();
	}

	/**
	 * A null or empty id returns false before anything is loaded. A stored card with a null id
	 * throws a NullPointerException in the loop, which is caught, so the result is false.
	 */
	public boolean hasCard(String cardId) {

		if (cardId == null || cardId.isEmpty()) {
			return false;
		}

		try {

			List<Card> cards = loadAll();

			for (Card c : cards) {
				if (c.getCardId().equals(cardId)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Keeps overwriting result, so it ends with the last element in loadAll's order; for stored
	 * cards [A, B, C] it returns C. It returns null for an empty list or when loading fails.
	 */
	public Card lastCard() {
		Card result = null;

		try {
			List<Card> cards = loadAll();

			for (Card c : cards) {
				result = c;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * These five getters all return lastCard(), whatever their names say.
	 */
	public Card getCard() { return lastCard(); }

	public Card getActiveCard() { return lastCard(); }

	public Card getCurrentCard() { return lastCard(); }

	public Card getDefaultCard() { return lastCard(); }

	public Card getSelectedCard() { return lastCard(); }


	/**
	 * Both only test whether the id is stored; neither checks any default flag.
	 */
	public boolean isDefaultCard(String cardId) { return hasCard(cardId); }

	public boolean exists(String cardId) { return hasCard(cardId); }

	public void clearDefaultCard() { clearCards(); }

	public void saveCardDetails(FullDetailsCard card) { syncCard(card); }

	public void saveFullCardDetails(FullDetailsCard card) { syncCard(card); }

	/**
	 * The int record id widened to long serves as the BaseDao key.
	 */
	public long cardInfoNumericIdOf(Card card) {
		return (long)card.getRecordId();
	}

	/**
	 * The key names must match readModelFields one for one; booleans are stored through toInt and
	 * read back through toFlag.
	 */
	public void writeModelFields(Card card, Map targetMap) {
		targetMap.put("id", card.getRecordId());
		targetMap.put("cardId", TextUtils2.toStringOrEmpty(card.getCardId()));
		targetMap.put("cardName", TextUtils2.toStringOrEmpty(card.getCardName()));
		targetMap.put("pan", TextUtils2.toStringOrEmpty(card.getPan()));
		targetMap.put("platesNo", TextUtils2.toStringOrEmpty(card.getPlatesNo()));
		targetMap.put("cardTypeId", TextUtils2.toStringOrEmpty(card.getCardTypeId()));
		targetMap.put("cardTypeName", TextUtils2.toStringOrEmpty(card.getCardTypeName()));
		targetMap.put("cardTypeCode", TextUtils2.toStringOrEmpty(card.getCardTypeCode()));
		targetMap.put("vehicleTypeName", TextUtils2.toStringOrEmpty(card.getVehicleTypeName()));
		targetMap.put("vehicleTypeId", TextUtils2.toStringOrEmpty(card.getVehicleTypeId()));
		targetMap.put("vehicleTypeCode", TextUtils2.toStringOrEmpty(card.getVehicleTypeCode()));
		targetMap.put("active", TextUtils2.toInt(card.isActive()));
		targetMap.put("currentCardBalance", TextUtils2.toStringOrEmpty(card.getCurrentCardBalance()));
		targetMap.put("selectedLast", TextUtils2.toInt(card.isSelectedLast()));
		targetMap.put("lastViewed", TextUtils2.toInt(card.isLastViewed()));
		targetMap.put("cardSavedByUser", TextUtils2.toInt(card.isCardSavedByUser()));
		targetMap.put("clientCurrentBalance", TextUtils2.toStringOrEmpty(card.getClientCurrentBalance()));
		targetMap.put("companyCodeId", TextUtils2.toStringOrEmpty(card.getCompanyCodeId()));
		targetMap.put("cardCurrency", TextUtils2.toStringOrEmpty(card.getCardCurrency()));
	}

	public void readModelFields(Card card, Map sourceMap) {
		// Integer.valueOf throws NumberFormatException when the stored id text is not a whole
		// number; nothing here catches it.
		card.setRecordId(Integer.valueOf(TextUtils2.toStringOrEmpty(sourceMap.get("id"))));
		card.setCardId(TextUtils2.toStringOrEmpty(sourceMap.get("cardId")));
		card.setCardName(TextUtils2.toStringOrEmpty(sourceMap.get("cardName")));
		card.setPan(TextUtils2.toStringOrEmpty(sourceMap.get("pan")));
		card.setPlatesNo(TextUtils2.toStringOrEmpty(sourceMap.get("platesNo")));
		card.setCardTypeId(TextUtils2.toStringOrEmpty(sourceMap.get("cardTypeId")));
		card.setCardTypeName(TextUtils2.toStringOrEmpty(sourceMap.get("cardTypeName")));
		card.setCardTypeCode(TextUtils2.toStringOrEmpty(sourceMap.get("cardTypeCode")));
		card.setVehicleTypeName(TextUtils2.toStringOrEmpty(sourceMap.get("vehicleTypeName")));
		card.setVehicleTypeId(TextUtils2.toStringOrEmpty(sourceMap.get("vehicleTypeId")));
		card.setVehicleTypeCode(TextUtils2.toStringOrEmpty(sourceMap.get("vehicleTypeCode")));
		card.setActive(TextUtils2.toFlag(sourceMap.get("active")));
		card.setCurrentCardBalance(TextUtils2.toStringOrEmpty(sourceMap.get("currentCardBalance")));
		card.setSelectedLast(TextUtils2.toFlag(sourceMap.get("selectedLast")));
		card.setLastViewed(TextUtils2.toFlag(sourceMap.get("lastViewed")));
		card.setCardSavedByUser(TextUtils2.toFlag(sourceMap.get("cardSavedByUser")));
		card.setClientCurrentBalance(TextUtils2.toStringOrEmpty(sourceMap.get("clientCurrentBalance")));
		card.setCompanyCodeId(TextUtils2.toStringOrEmpty(sourceMap.get("companyCodeId")));
		card.setCardCurrency(TextUtils2.toStringOrEmpty(sourceMap.get("cardCurrency")));
	}
}
