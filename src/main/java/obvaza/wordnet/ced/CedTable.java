/*
 * Supplies an in-memory table of OffsetWord pairs, each tying a dictionary offset to the word
 * recorded there. Offsets climb from 0 to 206596 while the words run alphabetically from 'hood to
 * zealot, the apostrophe sorting ahead of letters. Neighbouring offsets mostly differ by about
 * 414, e.g. 0, 415, 829, 1243, with some wider steps such as 452 from care a hang (28634) to carry
 * amelia moore nation (29086). Because both columns rise together, a word such as acid, which
 * sorts between acerose (1658) and act (2072), falls in that offset range of a dictionary kept in
 * the same order.
 */
package obvaza.wordnet.ced;

import obvaza.wordnet.OffsetWord;

/**
 * Has no instance members; the table is read through the static field CedTable.entries, which is
 * filled once when the class initializes. Each element's offset and word are final fields of
 * OffsetWord, so a pair cannot change after construction. Words are stored in lowercase with
 * suffixes kept as written, such as statute(p) or raw(a), so comparisons against them see that
 * exact text. From very softly (198336) to zealot (206596), each offset is exactly 413 above the
 * one before it.
 */
public class CedTable
{
  // Dictionary offsets paired with the word found at each offset.
  public static final OffsetWord[] entries =
    {
      new OffsetWord (0, "'hood"),
      new OffsetWord (415, "a priori"),
      new OffsetWord (829, "above"),
      new OffsetWord (1243, "acarus"),

      new OffsetWord (1658, "acerose"),
      new OffsetWord (2072, "act"),
      new OffsetWord (2488, "addition reaction"),
      new OffsetWord (2902, "adrenal cortical steroid"),

      new OffsetWord (3316, "aesthetics"),
      new OffsetWord (3730, "agelessness"),
      new OffsetWord (4153, "air alert"),
      new OffsetWord (4567, "albert bruce sabin"),

      new OffsetWord (4984, "alien absconder"),
      new OffsetWord (5398, "allotropical"),
      new OffsetWord (5812, "altostratus cloud"),
      new OffsetWord (6226, "american gray birch"),

      new OffsetWord (6640, "amplexicaul leaf"),
      new OffsetWord (7054, "anchorage"),
      new OffsetWord (7469, "angora cat"),
      new OffsetWord (7884, "anomiidae"),

      new OffsetWord (8299, "anticlinal"),
      new OffsetWord (8713, "aphaeresis"),
      new OffsetWord (9127, "application-oriented language"),
      new OffsetWord (9541, "arapahoe"),

      new OffsetWord (9955, "argentine monetary unit"),
      new OffsetWord (10369, "aromatise"),
      new OffsetWord (10783, "articles of confederation"),
      new OffsetWord (11197, "asininity"),

      new OffsetWord (11612, "assur"),
      new OffsetWord (12026, "athrotaxis selaginoides"),
      new OffsetWord (12441, "attentional"),
      new OffsetWord (12855, "australian pitcher plant"),

      new OffsetWord (13270, "avertable"),
      new OffsetWord (13684, "baby boom"),
      new OffsetWord (14107, "bad block"),
      new OffsetWord (14522, "ballad maker"),

      new OffsetWord (14936, "bannister"),
      new OffsetWord (15350, "baronne anne louise germaine necker de steal-holstein"),
      new OffsetWord (15764, "bassine"),
      new OffsetWord (16184, "bay grass"),

      new OffsetWord (16599, "beau brummell"),
      new OffsetWord (17013, "begrudge"),
      new OffsetWord (17427, "benchmark"),
      new OffsetWord (17843, "best"),

      new OffsetWord (18265, "big band"),
      new OffsetWord (18679, "biochip"),
      new OffsetWord (19093, "bits per inch"),
      new OffsetWord (19507, "blackburn"),

      new OffsetWord (19921, "blennius"),
      new OffsetWord (20335, "blot"),
      new OffsetWord (20749, "blusterous"),
      new OffsetWord (21163, "bolingbroke"),

      new OffsetWord (21577, "book up"),
      new OffsetWord (21991, "bottle collection"),
      new OffsetWord (22405, "boxershorts"),
      new OffsetWord (22819, "brass monkey"),

      new OffsetWord (23234, "breathe in"),
      new OffsetWord (23648, "brisket"),
      new OffsetWord (24062, "brosmius"),
      new OffsetWord (24476, "buckeye"),

      new OffsetWord (24890, "bullring"),
      new OffsetWord (25305, "burnt-out"),
      new OffsetWord (25719, "butterfly valve"),
      new OffsetWord (26133, "cackly"),

      new OffsetWord (26547, "calicular"),
      new OffsetWord (26961, "cam"),
      new OffsetWord (27375, "candy kiss"),
      new OffsetWord (27789, "caper"),

      new OffsetWord (28210, "captain bligh"),
      new OffsetWord (28634, "care a hang"),
      new OffsetWord (29086, "carry amelia moore nation"),
      new OffsetWord (29500, "cast away"),

      new OffsetWord (29915, "cater-cornered"),
      new OffsetWord (30329, "cedarn"),
      new OffsetWord (30743, "centre of immersion"),
      new OffsetWord (31157, "chad"),

      new OffsetWord (31571, "channel capacity"),
      new OffsetWord (31987, "charter member"),
      new OffsetWord (32401, "chemical irritant"),
      new OffsetWord (32815, "childe hassam"),

      new OffsetWord (33229, "chloranthaceae"),
      new OffsetWord (33643, "christly"),
      new OffsetWord (34057, "cilantro"),
      new OffsetWord (34471, "citrus mealybug"),

      new OffsetWord (34885, "class holothuroidea"),
      new OffsetWord (35299, "cleistogamy"),
      new OffsetWord (35715, "clonic"),
      new OffsetWord (36137, "clutch bag"),

      new OffsetWord (36551, "cockpit"),
      new OffsetWord (36965, "cola"),
      new OffsetWord (37379, "color-blind"),
      new OffsetWord (37795, "come out of the closet"),

      new OffsetWord (38209, "common dolphin"),
      new OffsetWord (38623, "compass"),
      new OffsetWord (39039, "computerized axial tomography"),
      new OffsetWord (39453, "conduction anaesthesia"),

      new OffsetWord (39867, "congreve"),
      new OffsetWord (40285, "consortium"),
      new OffsetWord (40699, "continuative"),
      new OffsetWord (41118, "conveyable"),

      new OffsetWord (41532, "coral tree"),
      new OffsetWord (41946, "corpus geniculatum mediale"),
      new OffsetWord (42360, "cotan"),
      new OffsetWord (42782, "couple on"),

      new OffsetWord (43203, "crack addict"),
      new OffsetWord (43617, "creator"),
      new OffsetWord (44031, "criterional"),
      new OffsetWord (44449, "crowd control"),

      new OffsetWord (44863, "cuban itch"),
      new OffsetWord (45277, "curb bit"),
      new OffsetWord (45695, "cut out"),
      new OffsetWord (46110, "cyprinid fish"),

      new OffsetWord (46525, "damaliscus"),
      new OffsetWord (46939, "dash off"),
      new OffsetWord (47353, "dead end"),
      new OffsetWord (47768, "decennary"),

      new OffsetWord (48182, "deep-sea"),
      new OffsetWord (48596, "dehydroretinol"),
      new OffsetWord (49010, "demographic"),
      new OffsetWord (49424, "dependableness"),

      new OffsetWord (49839, "desensitizing"),
      new OffsetWord (50253, "detested"),
      new OffsetWord (50667, "diagrammatical"),
      new OffsetWord (51081, "dietrich bonhoeffer"),

      new OffsetWord (51495, "dining-room"),
      new OffsetWord (51909, "disagreeable"),
      new OffsetWord (52323, "disembowelment"),
      new OffsetWord (52738, "dispiritedly"),

      new OffsetWord (53152, "distressingly"),
      new OffsetWord (53566, "do the dishes"),
      new OffsetWord (53981, "domesticate"),
      new OffsetWord (54395, "double crochet"),

      new OffsetWord (54810, "drachma"),
      new OffsetWord (55234, "dress blues"),
      new OffsetWord (55650, "drop-off charge"),
      new OffsetWord (56064, "duenna"),

      new OffsetWord (56478, "dwarf bilberry"),
      new OffsetWord (56895, "earwax"),
      new OffsetWord (57309, "econometrist"),
      new OffsetWord (57724, "effect"),

      new OffsetWord (58138, "elaphurus"),
      new OffsetWord (58552, "element 108"),
      new OffsetWord (58966, "embolic"),
      new OffsetWord (59380, "encelia"),

      new OffsetWord (59802, "engaged"),
      new OffsetWord (60217, "enthusiasm"),
      new OffsetWord (60631, "epipremnum aureum"),
      new OffsetWord (61045, "erik satie"),

      new OffsetWord (61459, "essentially"),
      new OffsetWord (61873, "eugenia uniflora"),
      new OffsetWord (62287, "evening shirt"),
      new OffsetWord (62703, "exclusive right"),

      new OffsetWord (63118, "expediency"),
      new OffsetWord (63532, "external body part"),
      new OffsetWord (63948, "face angle"),
      new OffsetWord (64362, "falangist"),

      new OffsetWord (64776, "family ariidae"),
      new OffsetWord (65190, "family hemiprocnidae"),
      new OffsetWord (65604, "family pyralididae"),
      new OffsetWord (66020, "far"),

      new OffsetWord (66434, "faustian"),
      new OffsetWord (66848, "feigning"),
      new OffsetWord (67262, "fetal membrane"),
      new OffsetWord (67676, "fiesta flower"),

      new OffsetWord (68090, "financial management service"),
      new OffsetWord (68509, "firm omelet"),
      new OffsetWord (68925, "fixed charge"),
      new OffsetWord (69341, "flats"),

      new OffsetWord (69759, "flodden"),
      new OffsetWord (70173, "flustered"),
      new OffsetWord (70587, "follow up on"),
      new OffsetWord (71002, "foreclosure"),

      new OffsetWord (71420, "fort george g. meade"),
      new OffsetWord (71834, "fox terrier"),
      new OffsetWord (72248, "frederick william iv"),
      new OffsetWord (72662, "friction clutch"),

      new OffsetWord (73077, "fruiterer"),
      new OffsetWord (73491, "fundus"),
      new OffsetWord (73905, "gai choi"),
      new OffsetWord (74319, "ganglion"),

      new OffsetWord (74733, "gastrocybe lateritia"),
      new OffsetWord (75147, "general practitioner"),
      new OffsetWord (75561, "genus allamanda"),
      new OffsetWord (75975, "genus buddleia"),

      new OffsetWord (76389, "genus cortinarius"),
      new OffsetWord (76803, "genus fasciola"),
      new OffsetWord (77217, "genus kalmia"),
      new OffsetWord (77631, "genus moneses"),

      new OffsetWord (78045, "genus phragmites"),
      new OffsetWord (78459, "genus santalum"),
      new OffsetWord (78873, "genus trachodon"),
      new OffsetWord (79287, "georges eugene benjamin clemenceau"),

      new OffsetWord (79701, "ghanian"),
      new OffsetWord (80115, "girl friday"),
      new OffsetWord (80529, "glide slope"),
      new OffsetWord (80952, "go a long way"),

      new OffsetWord (81366, "golden shiner"),
      new OffsetWord (81780, "gory"),
      new OffsetWord (82195, "grand canal"),
      new OffsetWord (82609, "gravy"),

      new OffsetWord (83023, "greenish blue"),
      new OffsetWord (83437, "gross"),
      new OffsetWord (83851, "guard dog"),
      new OffsetWord (84265, "guomindang"),

      new OffsetWord (84679, "hadron"),
      new OffsetWord (85094, "halftone engraving"),
      new OffsetWord (85508, "handshake"),
      new OffsetWord (85922, "hargreaves"),

      new OffsetWord (86336, "havana"),
      new OffsetWord (86751, "health and human services"),
      new OffsetWord (87165, "hectolitre"),
      new OffsetWord (87579, "hematological"),

      new OffsetWord (87993, "hereupon"),
      new OffsetWord (88407, "hide-and-seek"),
      new OffsetWord (88821, "hindoo"),
      new OffsetWord (89235, "hockey player"),

      new OffsetWord (89650, "homage"),
      new OffsetWord (90065, "honoring"),
      new OffsetWord (90479, "horse radish"),
      new OffsetWord (90893, "house-proud"),

      new OffsetWord (91307, "humified"),
      new OffsetWord (91721, "hyderabad"),
      new OffsetWord (92135, "hyperon"),
      new OffsetWord (92549, "ice-hockey rink"),

      new OffsetWord (92963, "ijsselmeer"),
      new OffsetWord (93379, "immobilizing"),
      new OffsetWord (93793, "importantly"),
      new OffsetWord (94207, "in-basket"),

      new OffsetWord (94621, "incongruity"),
      new OffsetWord (95035, "indian tick fever"),
      new OffsetWord (95449, "ineradicable"),
      new OffsetWord (95863, "infuriate"),

      new OffsetWord (96277, "input device"),
      new OffsetWord (96691, "instrumentate"),
      new OffsetWord (97105, "interleave"),
      new OffsetWord (97520, "intoned"),

      new OffsetWord (97935, "involutional depression"),
      new OffsetWord (98352, "irregularly"),
      new OffsetWord (98766, "italian parsley"),
      new OffsetWord (99180, "jai alai"),

      new OffsetWord (99598, "jawaharlal nehru"),
      new OffsetWord (100013, "jimmy cagney"),
      new OffsetWord (100427, "joint"),
      new OffsetWord (100842, "juggling"),

      new OffsetWord (101256, "jynx"),
      new OffsetWord (101672, "kechuan"),
      new OffsetWord (102086, "khanate"),
      new OffsetWord (102500, "kinin"),

      new OffsetWord (102916, "knotty pine"),
      new OffsetWord (103330, "l'enfant"),
      new OffsetWord (103744, "lagerstroemia indica"),
      new OffsetWord (104158, "landrover"),

      new OffsetWord (104572, "lashing"),
      new OffsetWord (104986, "lavandula"),
      new OffsetWord (105400, "leafhopper"),
      new OffsetWord (105814, "legal age"),

      new OffsetWord (106228, "leopold kronecker"),
      new OffsetWord (106642, "levitation"),
      new OffsetWord (107056, "life-and-death"),
      new OffsetWord (107470, "lilium martagon"),

      new OffsetWord (107885, "ling ko"),
      new OffsetWord (108300, "literalize"),
      new OffsetWord (108714, "loaf of bread"),
      new OffsetWord (109128, "logroll"),

      new OffsetWord (109542, "loosen"),
      new OffsetWord (109956, "lovell"),
      new OffsetWord (110370, "lugosi"),
      new OffsetWord (110784, "lycopersicon"),

      new OffsetWord (111198, "macrocytic anaemia"),
      new OffsetWord (111612, "maharanee"),
      new OffsetWord (112026, "making love"),
      new OffsetWord (112448, "man and wife"),

      new OffsetWord (112863, "mansi"),
      new OffsetWord (113277, "marie-strumpell disease"),
      new OffsetWord (113691, "martin scorsese"),
      new OffsetWord (114105, "matamoros"),

      new OffsetWord (114522, "maximum and minimum thermometer"),
      new OffsetWord (114936, "medgar evers"),
      new OffsetWord (115350, "melia"),
      new OffsetWord (115764, "mentzelia"),

      new OffsetWord (116178, "metacenter"),
      new OffsetWord (116592, "micaceous"),
      new OffsetWord (117006, "mikania"),
      new OffsetWord (117420, "mincing machine"),

      new OffsetWord (117834, "misbehavior"),
      new OffsetWord (118248, "mixed"),
      new OffsetWord (118662, "molarity"),
      new OffsetWord (119076, "monocot"),

      new OffsetWord (119491, "moralist"),
      new OffsetWord (119907, "motile"),
      new OffsetWord (120321, "movable"),
      new OffsetWord (120735, "mullion"),

      new OffsetWord (121149, "muse"),
      new OffsetWord (121563, "myelogram"),
      new OffsetWord (121977, "nalorphine"),
      new OffsetWord (122391, "national socialist"),

      new OffsetWord (122806, "nebular"),
      new OffsetWord (123220, "neoplastic"),
      new OffsetWord (123638, "neutral spirits"),
      new OffsetWord (124057, "nickel"),

      new OffsetWord (124471, "nitrochloromethane"),
      new OffsetWord (124885, "noncomprehensive"),
      new OffsetWord (125300, "nootka cypress"),
      new OffsetWord (125714, "note receivable"),

      new OffsetWord (126130, "numerical analysis"),
      new OffsetWord (126544, "oblation"),
      new OffsetWord (126958, "octad"),
      new OffsetWord (127376, "offset lithography"),

      new OffsetWord (127791, "olimbos"),
      new OffsetWord (128205, "onion louse"),
      new OffsetWord (128619, "ophthalmoplegia"),
      new OffsetWord (129034, "order acarina"),

      new OffsetWord (129449, "oregon"),
      new OffsetWord (129863, "orwellian"),
      new OffsetWord (130277, "out-herod"),
      new OffsetWord (130691, "overburden"),

      new OffsetWord (131105, "oviraptorid"),
      new OffsetWord (131519, "packaged goods"),
      new OffsetWord (131933, "paleoclimatology"),
      new OffsetWord (132347, "pansa"),

      new OffsetWord (132761, "paranoia"),
      new OffsetWord (133188, "part music"),
      new OffsetWord (133602, "passing comment"),
      new OffsetWord (134017, "patty shell"),

      new OffsetWord (134431, "pebibyte"),
      new OffsetWord (134845, "pencil pusher"),
      new OffsetWord (135259, "perceptual experience"),
      new OffsetWord (135673, "permutation"),

      new OffsetWord (136087, "pet peeve"),
      new OffsetWord (136501, "phenaphen"),
      new OffsetWord (136915, "photographic emulsion"),
      new OffsetWord (137331, "pick off"),

      new OffsetWord (137755, "pile driver"),
      new OffsetWord (138171, "pinstriped"),
      new OffsetWord (138585, "pitman"),
      new OffsetWord (138999, "plant product"),

      new OffsetWord (139413, "playoff"),
      new OffsetWord (139827, "plumcot"),
      new OffsetWord (140267, "point after"),
      new OffsetWord (140681, "pollack"),

      new OffsetWord (141096, "pons"),
      new OffsetWord (141515, "portion out"),
      new OffsetWord (141934, "pot cheese"),
      new OffsetWord (142348, "power-driven"),

      new OffsetWord (142763, "preconditioned"),
      new OffsetWord (143181, "presence chamber"),
      new OffsetWord (143595, "price"),
      new OffsetWord (144009, "prismatic"),

      new OffsetWord (144427, "professed(a)"),
      new OffsetWord (144841, "pronouncement"),
      new OffsetWord (145255, "proterozoic eon"),
      new OffsetWord (145669, "pseudomonas"),

      new OffsetWord (146083, "publishing company"),
      new OffsetWord (146498, "punching bag"),
      new OffsetWord (146912, "push"),
      new OffsetWord (147326, "pyrophyllite"),

      new OffsetWord (147740, "quartz battery"),
      new OffsetWord (148154, "quintet"),
      new OffsetWord (148568, "radical cell"),
      new OffsetWord (148982, "raise up"),

      new OffsetWord (149396, "rapid eye movement sleep"),
      new OffsetWord (149810, "raw(a)"),
      new OffsetWord (150224, "rear(a)"),
      new OffsetWord (150641, "recoilless"),

      new OffsetWord (151055, "red saunders"),
      new OffsetWord (151470, "referable"),
      new OffsetWord (151884, "regression of y on x"),
      new OffsetWord (152298, "relief map"),

      new OffsetWord (152713, "rentier"),
      new OffsetWord (153127, "republic of seychelles"),
      new OffsetWord (153541, "respectability"),
      new OffsetWord (153956, "retouch"),

      new OffsetWord (154370, "revolutionary proletarian nucleus"),
      new OffsetWord (154784, "ribonucleinase"),
      new OffsetWord (155198, "righteyed flounder"),
      new OffsetWord (155612, "river dolphin"),

      new OffsetWord (156032, "rocket base"),
      new OffsetWord (156446, "roof"),
      new OffsetWord (156872, "rough bindweed"),
      new OffsetWord (157286, "rubus chamaemorus"),

      new OffsetWord (157700, "run-on"),
      new OffsetWord (158114, "sabicu wood"),
      new OffsetWord (158528, "sailor's breastplate"),
      new OffsetWord (158942, "salt"),

      new OffsetWord (159356, "sandbox"),
      new OffsetWord (159774, "sashimi"),
      new OffsetWord (160188, "saxon"),
      new OffsetWord (160602, "scenic"),

      new OffsetWord (161016, "sciurus"),
      new OffsetWord (161430, "scratch off"),
      new OffsetWord (161844, "sea eagle"),
      new OffsetWord (162258, "second empire"),

      new OffsetWord (162672, "seed fern"),
      new OffsetWord (163086, "self-raising flour"),
      new OffsetWord (163501, "sensational"),
      new OffsetWord (163915, "serger"),

      new OffsetWord (164329, "sete quedas"),
      new OffsetWord (164743, "shadow box"),
      new OffsetWord (165160, "shawl"),
      new OffsetWord (165575, "shine at"),

      new OffsetWord (165989, "shore boulder"),
      new OffsetWord (166403, "shrive"),
      new OffsetWord (166817, "siegfried line"),
      new OffsetWord (167232, "silver pine"),

      new OffsetWord (167650, "singular form"),
      new OffsetWord (168064, "sitta carolinensis"),
      new OffsetWord (168478, "skirmisher"),
      new OffsetWord (168892, "sleepless person"),

      new OffsetWord (169306, "slow down"),
      new OffsetWord (169721, "smokescreen"),
      new OffsetWord (170135, "sniveller"),
      new OffsetWord (170550, "socialized"),

      new OffsetWord (170966, "sole(a)"),
      new OffsetWord (171380, "sootiness"),
      new OffsetWord (171794, "sourness"),
      new OffsetWord (172208, "spanish oak"),

      new OffsetWord (172622, "spectrometric"),
      new OffsetWord (173036, "spikelet"),
      new OffsetWord (173455, "splicer"),
      new OffsetWord (173869, "spouting"),

      new OffsetWord (174283, "square-tailed"),
      new OffsetWord (174704, "staff line"),
      new OffsetWord (175118, "standoff"),
      new OffsetWord (175532, "statute(p)"),

      new OffsetWord (175946, "step rocket"),
      new OffsetWord (176365, "stimulated"),
      new OffsetWord (176779, "stonewaller"),
      new OffsetWord (177193, "strange particle"),

      new OffsetWord (177607, "strider"),
      new OffsetWord (178021, "studded"),
      new OffsetWord (178439, "subdued"),
      new OffsetWord (178853, "subsidize"),

      new OffsetWord (179267, "sugariness"),
      new OffsetWord (179681, "sunnah"),
      new OffsetWord (180099, "supporters of islam"),
      new OffsetWord (180513, "suspenseful"),

      new OffsetWord (180928, "sweet corn"),
      new OffsetWord (181342, "sylvian fissure"),
      new OffsetWord (181756, "systema lymphaticum"),
      new OffsetWord (182170, "tailgate"),

      new OffsetWord (182584, "talking point"),
      new OffsetWord (183000, "taper file"),
      new OffsetWord (183414, "tax return"),
      new OffsetWord (183828, "teilhard de chardin"),

      new OffsetWord (184242, "tendentiousness"),
      new OffsetWord (184657, "terror"),
      new OffsetWord (185071, "the flood"),
      new OffsetWord (185485, "thick-billed"),

      new OffsetWord (185899, "thorndike"),
      new OffsetWord (186313, "thrown and twisted"),
      new OffsetWord (186727, "tiff"),
      new OffsetWord (187141, "tinsel"),

      new OffsetWord (187555, "toffee-nosed"),
      new OffsetWord (187970, "toothed spurge"),
      new OffsetWord (188384, "touch"),
      new OffsetWord (188798, "trade barrier"),

      new OffsetWord (189215, "transfusion"),
      new OffsetWord (189634, "traverse city"),
      new OffsetWord (190048, "tribulus"),
      new OffsetWord (190462, "tripoli"),

      new OffsetWord (190876, "truman doctrine"),
      new OffsetWord (191290, "tumbler"),
      new OffsetWord (191704, "turncock"),
      new OffsetWord (192118, "two hundred"),

      new OffsetWord (192532, "ultimacy"),
      new OffsetWord (192946, "unbiassed"),
      new OffsetWord (193360, "undeceive"),
      new OffsetWord (193774, "undressed"),

      new OffsetWord (194188, "unguis"),
      new OffsetWord (194602, "unitization"),
      new OffsetWord (195016, "unpaintable"),
      new OffsetWord (195430, "unscheduled"),

      new OffsetWord (195844, "untraveled"),
      new OffsetWord (196259, "upset price"),
      new OffsetWord (196673, "usurp"),
      new OffsetWord (197094, "value judgement"),

      new OffsetWord (197508, "vatican ii"),
      new OffsetWord (197922, "venial sin"),
      new OffsetWord (198336, "very softly"),
      new OffsetWord (198749, "viewgraph"),

      new OffsetWord (199162, "virulent"),
      new OffsetWord (199575, "vogul"),
      new OffsetWord (199988, "wacko"),
      new OffsetWord (200401, "waltz around"),

      new OffsetWord (200814, "washup"),
      new OffsetWord (201227, "watermeal"),
      new OffsetWord (201640, "webb"),
      new OffsetWord (202053, "wench"),

      new OffsetWord (202466, "whinberry"),
      new OffsetWord (202879, "white-chinned petrel"),
      new OffsetWord (203292, "wild buckwheat"),
      new OffsetWord (203705, "wilson's snipe"),

      new OffsetWord (204118, "wiper"),
      new OffsetWord (204531, "wonder boy"),
      new OffsetWord (204944, "work-clothes"),
      new OffsetWord (205357, "wrist band"),

      new OffsetWord (205770, "xylopia"),
      new OffsetWord (206183, "yellowish-white"),
      new OffsetWord (206596, "zealot")
    };
}
