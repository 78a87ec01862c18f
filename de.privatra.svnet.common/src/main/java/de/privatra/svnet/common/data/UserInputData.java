/*
 * Holds the labelled values of a registration-style form, one FieldLabelInputPair per field.
 * Because the constructor is private, instances come only from the nested
 * UserInputForRegDataBuilder. The builder records (setter, pair) steps through with() and replays
 * them on a fresh instance in build(). Every field that was not given a step stays null.
 */
package de.privatra.svnet.common.data;

import com.fasterxml.jackson.annotation.JsonIgnoreType;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class UserInputData {
	
	private FieldLabelInputPair betriebsnummer;
	private FieldLabelInputPair firmenname;
	private FieldLabelInputPair strasse;
	private FieldLabelInputPair plz;
	private FieldLabelInputPair ort;
	private FieldLabelInputPair vorname;
	private FieldLabelInputPair nachname;
	private FieldLabelInputPair benutzername;
	private FieldLabelInputPair kennwort;
	private FieldLabelInputPair kennwortWdh;
	private FieldLabelInputPair email;
	private FieldLabelInputPair btnCheckButton;

	/**
	 * One instance is shared by all callers, and so is its set of pending steps. Calls to with()
	 * from different places therefore pile into the same set until the next build().
	 */
	@JsonIgnoreType
	public static class UserInputForRegDataBuilder {
		private static final Supplier<UserInputForRegDataBuilder> USER_INPUT_REG_DATA_BUILDER_FACTORY = UserInputForRegDataBuilder::new;
		private static final Supplier<UserInputData> USER_INPUT_REG_DATA_FACTORY = () -> new UserInputData();
		/**
		 * A HashSet does not keep insertion order, so build() applies the steps in no defined
		 * order.
		 */
		private static final Supplier<Set<Consumer<UserInputData>>> FIELD_VAL_CONS_SET_FACTORY = HashSet::new;

		/**
		 * Created lazily by createBuilder and never reset. The null check is not synchronized.
		 */
		private static UserInputForRegDataBuilder builder;
		private final Set<Consumer<UserInputData>> fieldValConsumerSet;

		private UserInputForRegDataBuilder() {
			this.fieldValConsumerSet = FIELD_VAL_CONS_SET_FACTORY.get();
		}

		/**
		 * Returns the same object on every call after the first, so a second createBuilder() does
		 * not discard steps that are already pending.
		 */
		public static UserInputForRegDataBuilder createBuilder() {
			if (builder == null) {
				builder = USER_INPUT_REG_DATA_BUILDER_FACTORY.get();
			}
			return builder;
		}

		/**
		 * Wraps the setter reference and the pair in a new lambda, which is a distinct object each
		 * time. Calling with(UserInputData::setPlz, p1) and then with(UserInputData::setPlz, p2)
		 * stores two steps, and because of the unordered set it is not defined which pair ends up
		 * in plz.
		 */
		public UserInputForRegDataBuilder with(BiConsumer<UserInputData, FieldLabelInputPair> fieldValueConsumer,
				FieldLabelInputPair fieldLabelInputPair) {
			Consumer<UserInputData> fieldValConsumer = uifrdInstance -> fieldValueConsumer.accept(uifrdInstance,
					fieldLabelInputPair);
			this.fieldValConsumerSet.add(fieldValConsumer);
			return this;
		}

		/**
		 * For example, with(UserInputData::setOrt, pair).build() returns a new instance whose ort
		 * is that pair and whose other eleven fields are null.
		 */
		public UserInputData build() {
			UserInputData uifrData = USER_INPUT_REG_DATA_FACTORY.get();
			fieldValConsumerSet.forEach(fvc -> fvc.accept(uifrData));
			// Clearing empties the shared set, so the next build starts with no steps. Steps added
			// without a later build() stay behind for the next caller.
			fieldValConsumerSet.clear();
			return uifrData;
		}
	}

	/**
	 * Private, so the builder's factory supplier is the only way to create an instance.
	 */
	private UserInputData() {
		super();
	}

	public FieldLabelInputPair getBetriebsnummer() {
		return betriebsnummer;
	}

	public void setBetriebsnummer(FieldLabelInputPair betriebsnummer) {
		this.betriebsnummer = betriebsnummer;
	}

	public FieldLabelInputPair getFirmenname() {
		return firmenname;
	}

	public void setFirmenname(FieldLabelInputPair firmenname) {
		this.firmenname = firmenname;
	}

	public FieldLabelInputPair getStrasse() {
		return strasse;
	}

	public void setStrasse(FieldLabelInputPair strasse) {
		this.strasse = strasse;
	}

	public FieldLabelInputPair getPlz() {
		return plz;
	}

	public void setPlz(FieldLabelInputPair plz) {
		this.plz = plz;
	}

	public FieldLabelInputPair getOrt() {
		return ort;
	}

	public void setOrt(FieldLabelInputPair ort) {
		this.ort = ort;
	}

	public FieldLabelInputPair getVorname() {
		return vorname;
	}

	public void setVorname(FieldLabelInputPair vorname) {
		this.vorname = vorname;
	}

	public FieldLabelInputPair getNachname() {
		return nachname;
	}

	public void setNachname(FieldLabelInputPair nachname) {
		this.nachname = nachname;
	}

	public FieldLabelInputPair getBenutzername() {
		return benutzername;
	}

	public void setBenutzername(FieldLabelInputPair benutzername) {
		this.benutzername = benutzername;
	}

	public FieldLabelInputPair getKennwort() {
		return kennwort;
	}

	public void setKennwort(FieldLabelInputPair kennwort) {
		this.kennwort = kennwort;
	}

	public FieldLabelInputPair getKennwortWdh() {
		return kennwortWdh;
	}

	public void setKennwortWdh(FieldLabelInputPair kennwortWdh) {
		this.kennwortWdh = kennwortWdh;
	}

	public FieldLabelInputPair getEmail() {
		return email;
	}

	public void setEmail(FieldLabelInputPair email) {
		this.email = email;
	}

	public FieldLabelInputPair getBtnCheckButton() {
		return btnCheckButton;
	}

	public void setBtnCheckButton(FieldLabelInputPair btnCheckButton) {
		this.btnCheckButton = btnCheckButton;
	}
}
