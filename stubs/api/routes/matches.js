// Matches: the list, one match's detail, board points, football goals, cards and stats, undo,
// completion, and who is watching.
//
// A match in state.matches (seed/matches.json):
// { id: 101 (a number), sport: 'cricket' | 'football' | 'badminton' | 'table_tennis' | 'tennis' |
//   'basketball' | 'volleyball' | 'kabaddi', status: 'scheduled' | 'live' | 'completed',
//   owner_id: 'p21' (the one player who may score), is_private: false, join_code: '' (a private
//   match opens only with it), competition, venue, scheduled_at, demo: false (the app plays it),
//   team_a: { name, short, squad: [{ id, name }] }, team_b: the same  (side 'home' is team_a),
//   best_of: 3, points_to_win: 21   (board sports; default per sport in RULES),
//   events: [{ id, kind: 'point' | 'goal' | 'yellow' | 'red', side, detail, player, minute }]
//     (board points and football goals and cards, oldest first; the board is replayed from them),
//   stats: { shots: [home, away], ... }   (football counts the scorer adjusts; keys in STATS),
//   innings: [{ batting: 'home' | 'away', runs, wickets, balls, striker, non_striker, bowler,
//     batters: [{ name, runs, balls, fours, sixes, out }], bowlers: [{ name, wickets, runs, balls }],
//     this_over: ['4', 'W', 'wd1'], recent_overs: [{ label, runs, balls }], partnership: { runs, balls },
//     last_wicket: { name, runs, balls }, fall_of_wickets: [{ wicket_no, score, over, batter }],
//     commentary: [{ over, kind, text, runs, wicket, boundary, batting_name, milestone_kind, detail,
//       career }] (oldest first) }]  (cricket; the last innings is the current one),
//   overs_limit: 20, target: null, win_probability: null, result: '', mvp: '',
//   viewers_public: false (else only the owner sees who is watching),
//   watchers: { <install id>: { at: ms, player_id } } }
'use strict';
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  // Points to win a game, the cap, games (or sets) of a match; tennis counts points, games and sets.
  const RULES = {
    badminton: { to: 21, cap: 30, best_of: 3 }, table_tennis: { to: 11, best_of: 5 },
    volleyball: { to: 25, best_of: 5 }, tennis: { to: 4, best_of: 3, sets: true },
  };
  const STATS = { shots: 'Shots', on_target: 'On target', corners: 'Corners', offsides: 'Offsides', fouls: 'Fouls' };
  const WATCH_MS = 60000;

  function find(req, res, p, q) {
    const m = state.matches.find((x) => String(x.id) === p.id);
    const me = api.user(req);
    if (!m || (m.is_private && q.get('code') !== m.join_code && (!me || me.player_id !== m.owner_id))) {
      refuse(res, 404, 'Match not found.');
      return null;
    }
    return m;
  }
  /** The match, when the signed-in player owns it and it is live; else null after refusing. */
  function scorable(req, res, p, q) {
    const me = api.requireUser(req, res);
    const m = me && find(req, res, p, q);
    if (!m) return null;
    if (m.owner_id !== me.player_id) return refuse(res, 403, 'Only the scorer can change this match.'), null;
    if (m.status !== 'live') return refuse(res, 409, 'The match is not live.'), null;
    return m;
  }
  function changed(m) {
    api.announce('match.' + m.id);
  }

  const onBoard = (m) => Boolean(RULES[m.sport]) || ['basketball', 'kabaddi'].includes(m.sport);
  const won = (a, i, to, cap = Infinity) => a[i] >= to && (a[i] - a[1 - i] >= 2 || a[i] >= cap);
  function board(m) {
    const rule = RULES[m.sport] && { ...RULES[m.sport], ...(m.best_of && { best_of: m.best_of }), ...(m.points_to_win && { to: m.points_to_win }) };
    const p = [0, 0], g = [0, 0], s = [0, 0], history = [];
    let winner = null;
    for (const e of m.events) {
      if (e.kind !== 'point' || winner) continue;
      const i = e.side === 'home' ? 0 : 1;
      if (!rule) { p[i] += Number(e.detail) || 1; continue; }
      p[i] += 1;
      if (!won(p, i, rule.to, rule.cap)) continue;
      if (!rule.sets) history.push([p[0], p[1]]);
      p[0] = p[1] = 0; g[i] += 1;
      if (rule.sets) {
        if (!won(g, i, 6)) continue;
        history.push([g[0], g[1]]); g[0] = g[1] = 0; s[i] += 1;
      }
      if ((rule.sets ? s : g)[i] > rule.best_of / 2) winner = e.side;
    }
    return { sport: m.sport, best_of: rule ? rule.best_of : 1, points_to_win: rule ? rule.to : 0, points: p, games: g, sets: s, history, winner };
  }

  function football(m) {
    const score = [0, 0];
    const timeline = m.events.map((e) => {
      if (e.kind === 'goal') score[e.side === 'home' ? 0 : 1] += 1;
      return { ...e, home_score: score[0], away_score: score[1] };
    });
    const count = (kind) => ['home', 'away'].map((side) => m.events.filter((e) => e.kind === kind && e.side === side).length);
    const row = (kind, label, v) => ({ kind, label, home: v[0], away: v[1] });
    const stats = m.stats || {};
    return {
      timeline, home_score: score[0], away_score: score[1],
      stats: [
        { title: 'Attack', rows: ['shots', 'on_target', 'corners', 'offsides'].map((k) => row(k, STATS[k], stats[k] || [0, 0])) },
        { title: 'Discipline', rows: [row('fouls', 'Fouls', stats.fouls || [0, 0]), row('yellow', 'Yellow cards', count('yellow')), row('red', 'Red cards', count('red'))] },
      ],
    };
  }

  const overs = (balls) => `${Math.floor(balls / 6)}.${balls % 6}`;
  function cricket(m) {
    const inn = m.innings[m.innings.length - 1];
    if (!inn) return {};
    const bat = (name) => inn.batters.find((b) => b.name === name);
    const batStats = (b) => (b ? `${b.runs} (${b.balls}) · ${b.fours}x4 · ${b.sixes}x6` : '');
    const bowler = inn.bowlers.find((b) => b.name === inn.bowler);
    const chase = m.target && m.innings.length > 1 && m.status === 'live';
    return {
      batting_team: inn.batting === 'home' ? 1 : 2,
      score: `${inn.runs}/${inn.wickets}`, overs: overs(inn.balls),
      striker: inn.striker || '', striker_stats: batStats(bat(inn.striker)),
      non_striker: inn.non_striker || '', non_striker_stats: batStats(bat(inn.non_striker)),
      bowler: inn.bowler || '', bowler_stats: bowler ? `${bowler.wickets}-${bowler.runs} (${overs(bowler.balls)})` : '',
      partnership: inn.partnership ? `${inn.partnership.runs} (${inn.partnership.balls})` : '',
      last_wicket: inn.last_wicket ? `${inn.last_wicket.name} ${inn.last_wicket.runs} (${inn.last_wicket.balls})` : '',
      this_over: inn.this_over || [], recent_overs: inn.recent_overs || [],
      runs_needed: chase ? Math.max(0, m.target - inn.runs) : null,
      balls_left: chase ? Math.max(0, (m.overs_limit || 20) * 6 - inn.balls) : null,
      innings: m.innings.map((x, n) => ({
        team: (x.batting === 'home' ? m.team_a : m.team_b).name, score: `${x.runs}/${x.wickets}`, overs: overs(x.balls),
        batters: x.batters, bowlers: x.bowlers, fall_of_wickets: x.fall_of_wickets || [],
        commentary: (x.commentary || []).map((c) => ({ innings: n + 1, ...c })),
      })),
    };
  }

  function watching(m) {
    const now = Date.now();
    return Object.values(m.watchers || {}).filter((w) => now - w.at < WATCH_MS);
  }
  function canSeeViewers(req, m) {
    const me = api.user(req);
    return Boolean(m.viewers_public || (me && me.player_id === m.owner_id));
  }
  function teamJson(t) {
    return { name: t.name, short: t.short || t.name, squad: t.squad || [] };
  }
  function view(req, m) {
    const me = api.user(req);
    return {
      id: String(m.id), sport: m.sport, status: m.status, competition: m.competition || '', venue: m.venue || '',
      scheduled_at: m.scheduled_at || null, is_private: Boolean(m.is_private), demo: Boolean(m.demo),
      team_a: teamJson(m.team_a), team_b: teamJson(m.team_b), result: m.result || '', mvp: m.mvp || '',
      win_probability: m.win_probability ?? null, can_score: Boolean(me && me.player_id === m.owner_id),
      watching: watching(m).length, can_see_viewers: canSeeViewers(req, m),
      live_ads: m.status === 'live' ? (state.liveads || []).map((a) => api.absolute(req, a.image)) : [],
      board: onBoard(m) ? board(m) : null,
      football: m.sport === 'football' ? football(m) : null,
      ...(m.sport === 'cricket' ? cricket(m) : {}),
    };
  }

  route('GET', '/api/matches', (req, res) => {
    send(res, 200, state.matches.filter((m) => !m.is_private).map((m) => ({
      id: String(m.id), sport: m.sport, status: m.status, title: `${m.team_a.name} vs ${m.team_b.name}`,
    })));
  });

  route('GET', '/api/matches/:id', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (m) send(res, 200, view(req, m));
  });

  route('POST', '/api/matches/:id/points', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q);
    if (!m) return;
    if (!onBoard(m)) return refuse(res, 400, 'This match is not scored by points.');
    if (board(m).winner) return refuse(res, 409, 'The match is decided.');
    if (!['home', 'away'].includes(body.side)) return refuse(res, 400, 'Pick a side.');
    m.events.push({ id: api.newId('e'), kind: 'point', side: body.side, detail: body.detail ?? null, player: body.player ?? null });
    changed(m);
    send(res, 200, view(req, m).board);
  });

  route('POST', '/api/matches/:id/events', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q);
    if (!m) return;
    if (m.sport !== 'football') return refuse(res, 400, 'Goals and cards are for football.');
    if (!['goal', 'yellow', 'red'].includes(body.kind)) return refuse(res, 400, 'Unknown event.');
    if (!['home', 'away'].includes(body.side)) return refuse(res, 400, 'Pick a side.');
    m.events.push({ id: api.newId('e'), kind: body.kind, side: body.side, minute: Number(body.minute) || 0, player: body.player ?? null });
    changed(m);
    const f = football(m);
    send(res, 201, f.timeline[f.timeline.length - 1]);
  });

  route('POST', '/api/matches/:id/events/undo', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q);
    if (!m) return;
    const i = m.events.map((e) => e.side).lastIndexOf(body.side);
    if (i < 0) return refuse(res, 409, 'Nothing to undo.');
    const [undone] = m.events.splice(i, 1);
    changed(m);
    const v = view(req, m);
    send(res, 200, { undone, board: v.board, home_score: v.football && v.football.home_score, away_score: v.football && v.football.away_score });
  });

  route('POST', '/api/matches/:id/stats', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q);
    if (!m) return;
    if (m.sport !== 'football' || !STATS[body.kind]) return refuse(res, 400, 'Unknown stat.');
    const i = body.side === 'home' ? 0 : 1;
    m.stats = m.stats || {};
    const v = (m.stats[body.kind] = [...(m.stats[body.kind] || [0, 0])]);
    v[i] = Math.max(0, v[i] + (Number(body.delta) || 0));
    changed(m);
    send(res, 200, { kind: body.kind, home: v[0], away: v[1] });
  });

  route('POST', '/api/matches/:id/complete', (req, res, p, body, q) => {
    const m = scorable(req, res, p, q);
    if (!m) return;
    m.status = 'completed';
    const v = view(req, m);
    const sides = { home: m.team_a.name, away: m.team_b.name };
    // Board sports: sets, then games, then points decide (only tennis counts sets).
    const side = (i) => (v.football ? [v.football.home_score, v.football.away_score][i]
      : v.board ? v.board.sets[i] * 1e6 + v.board.games[i] * 1e3 + v.board.points[i] : 0);
    const [h, a] = [side(0), side(1)];
    if (!m.result) m.result = h === a ? 'Match drawn' : `${h > a ? sides.home : sides.away} won`;
    changed(m);
    send(res, 200, view(req, m));
  });

  route('POST', '/api/matches/:id/heartbeat', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (!m) return;
    if (!body.install_id) return refuse(res, 400, 'No install id.');
    const me = api.user(req);
    if (m.status === 'live') {
      m.watchers = m.watchers || {};
      m.watchers[body.install_id] = { at: Date.now(), player_id: me ? me.player_id : null };
    }
    send(res, 200, { watching: watching(m).length });
  });

  route('GET', '/api/matches/:id/viewers', (req, res, p, body, q) => {
    const m = find(req, res, p, q);
    if (!m) return;
    if (!canSeeViewers(req, m)) return refuse(res, 403, 'Only the scorer can see who is watching.');
    const names = watching(m).map((w) => (w.player_id && (api.player(w.player_id) || {}).name) || 'Guest');
    send(res, 200, { watching: names.length, viewers: names });
  });
};
